/*
 * Prints a participant's badge when the base runnable reports a ready Bluetooth connection. The
 * Ready listener loads the participant's event and downloads the badge PNG, asking for the
 * printer's stored DPI when one is known. It converts the image to hex, puts the hex into the
 * event's badge ZPL template and writes the result to the printer. Any failure fires the Error
 * event with the device name and the exception.
 */
package com.renbezo.easyentry.common.zebra.runnables;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.renbezo.easyentry.common.models.Event;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.queries.EventDataManager;
import com.renbezo.easyentry.common.queries.ParticipantDataManager;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.zebra.ZebraImageParser;
import com.renbezo.easyentry.common.zebra.services.BaseEventHandler;
import com.zebra.sdk.comm.BluetoothConnection;

public class PrintParticipantZplRunnable extends BaseConnectionRunnable {
    public PrintParticipantZplRunnable(final Participant participant, final Context context, BluetoothConnection connection) {
        super(context, connection);
        addListener(new BaseEventHandler.ReadyListener() {
            @Override
            public void onInvoke(Object... args) {
               // Ready events without a BluetoothConnection as the first argument are ignored.
               if (args == null || args.length == 0 || !(args[0] instanceof BluetoothConnection))
                   return;

                Event event = new EventDataManager(context).getEvent(participant.eventId);

                Participant myParticipant = participant;
                // The participant passed in may lack a badge link, so in that case a fresh copy is
                // loaded by its _id.
                if (myParticipant.badgePngLink == null) {
                    myParticipant = new ParticipantDataManager(context).getParticipant(myParticipant._id);
                }

                final BluetoothConnection bluetoothConnection = (BluetoothConnection)args[0];
                ZebraImageParser zebraImageParser = new ZebraImageParser();
                zebraImageParser.setCompressHex(true);
                zebraImageParser.setBlacknessLimitPercentage(50);
                try {
                    String dpi = SettingsManager.getInstance(context).getZebraPrinterDpi(bluetoothConnection.getMACAddress());

                    // A stored DPI of 203 appends "&dpi=203" to the badge link; without a stored
                    // DPI the link is used as is.
                    String dpiParameter = dpi == null ? "" : "&dpi="+dpi;
                    // Picasso's get() downloads synchronously, so this blocks the runnable's
                    // thread while the connection stays open.
                    String hex = zebraImageParser.convertfromImg(Picasso.with(context).load(myParticipant.badgePngLink + dpiParameter).get());
                    // String.replace swaps every "$badgePng" in the template for the image hex.
                    String zpl = event.badgeZplCode.replace("$badgePng", hex);
                    bluetoothConnection.write(zpl.getBytes());
                }
                catch (Exception e) {
                    // currentDevice is non-null here because Ready fires while run is still in
                    // progress.
                    PrintParticipantZplRunnable.this.invoke(BaseEventHandler.ErrorListener.class, currentDevice.getName(), e);
                }
            }
        });
    }
}
