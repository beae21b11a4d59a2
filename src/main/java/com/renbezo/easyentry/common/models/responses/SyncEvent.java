/*
 * One change record from a sync: the kind of object that changed, whether it was updated or
 * deleted, its id, a path and the record's own id.
 */
package com.renbezo.easyentry.common.models.responses;

public class SyncEvent {

    public int id;
    public String path;
    public ObjectType objectType;
    public Operation operation;
    public long objectId;

    /**
     * The constant names are lowercase so that Jackson matches them by name to JSON strings such
     * as delete or ticketCategory.
     */
    public enum Operation {
        update, delete;
    }

    public enum ObjectType {
        event, ticketCategory, productDefinition, participant;
    }


    @Override
    public String toString() {
        return "SyncEvent{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", objectType=" + objectType +
                ", operation=" + operation +
                ", objectId=" + objectId +
                '}';
    }
}
