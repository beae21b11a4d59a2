package com.renbezo.easyentry.common.models;

import java.util.List;

/**
 * What the participant edit screen works on: the participant with its child lists, and the user
 * data fields (with options) of the participant's event.
 */
public class ParticipantEditModel {

    private Participant participant;
    private List<UserData> eventUserDataList;

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    public List<UserData> getEventUserDataList() {
        return eventUserDataList;
    }

    public void setEventUserDataList(List<UserData> eventUserDataList) {
        this.eventUserDataList = eventUserDataList;
    }
}
