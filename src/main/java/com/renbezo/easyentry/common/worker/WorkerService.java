package com.renbezo.easyentry.common.worker;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Tasks report by sending messages to mMessenger. The handler records the running task id and
 * forwards those messages to every registered client.
 */
public class WorkerService extends Service {
    /**
     * Command to the service to register a client, receiving callbacks
     * from the service.  The Message's replyTo field must be a Messenger of
     * the client where callbacks should be sent.
     */
    static final int MSG_REGISTER_CLIENT = 111;

    /**
     * Command to the service to unregister a client, ot stop receiving callbacks
     * from the service.  The Message's replyTo field must be a Messenger of
     * the client as previously given with MSG_REGISTER_CLIENT.
     */
    static final int MSG_UNREGISTER_CLIENT = 222;

    /**
     * Command sent by client to WorkerService to start a given WorkerTask
     */
    static final int MSG_START_TASK = 333;

    /**
     * Command from WorkerService to notify that the task has cancelled
     */
    static final int MSG_TASK_CANCELED = 7;

    /**
     * Command sent by client to WorkerService to cancel a currently running WorkerTask
     */
    static final int MSG_CANCEL_RUNNING_TASK = 444;
    static final int MSG_TASK_ERROR = 555;

    /**
     * Command from WorkerService to notify that the task has finished
     */
    static final int MSG_TASK_FINISHED = 10;

    /**
     * Command from WorkerService to notify that the task has started
     */
    static final int MSG_TASK_STARTED = 11;

    /**
     * Command from WorkerService to notify upon any progress
     */
    static final int MSG_TASK_UPDATE_PROGRESS = 12;

    /**
     * This must stay equal to WorkerServiceUtils.NO_TASK_IS_RUNNING, the value loaded when nothing
     * has been saved.
     */
    static final int NO_TASK_IS_RUNNING = -1;

    static final int MSG_GET_TASK_STATUS = 666;
    static final int MSG_TASK_STATUS = 777;

    /**
     * The handler takes the looper of the thread that creates the service, so every case below
     * runs there one at a time. mClients and runningTask are only touched on that thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    private ArrayList<Messenger> mClients = new ArrayList<Messenger>();
    private int runningTask = NO_TASK_IS_RUNNING;
    private int pendingCanceledTask = NO_TASK_IS_RUNNING;

    private void save(int taskId) {
        WorkerServiceUtils.saveLastRunnigTask(this, taskId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // runningTask comes from preferences in onCreate while future starts null. So a recorded
        // task with no future here means that task did not survive into this instance.
        if (runningTask != NO_TASK_IS_RUNNING && future == null) {
            /**
             * notify client that in their absence:
             * 1. task has cancelled
             * 2. all its associated notification should be dissmissed: notification callback (because there is no progress callback anymore)
             */
            pendingCanceledTask = runningTask;
            //paksa runningtask jadi tidak ada task
            runningTask = NO_TASK_IS_RUNNING;
            WorkerTaskNotificationManager.removeProgress(this);
        }
        return mMessenger.getBinder();
    }

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TASK_CANCELED:
                    runningTask = NO_TASK_IS_RUNNING;
                    save(runningTask);
                    sendMessageToClients(msg);
                    break;
                case MSG_REGISTER_CLIENT:
                    // Registering the same Messenger twice adds it twice, and that client then
                    // gets every message twice. Unregistering removes only one copy.
                    mClients.add(msg.replyTo);
                    if (pendingCanceledTask != NO_TASK_IS_RUNNING) {
                        sendMessageToClients(Message.obtain(null, MSG_TASK_CANCELED, pendingCanceledTask, 0));
                        pendingCanceledTask = NO_TASK_IS_RUNNING;
                    }
                    break;
                case MSG_UNREGISTER_CLIENT:
                    mClients.remove(msg.replyTo);
                    break;
                case MSG_START_TASK:
                    // obj is a plain object reference, which only works because clients bind
                    // within the same process.
                    workerTask = (WorkerTask) msg.obj;
                    startRunnableInThread(workerTask);
                    break;
                case MSG_CANCEL_RUNNING_TASK:
                    cancelRunnableInThread();
                    break;
                case MSG_TASK_FINISHED:
                    runningTask = NO_TASK_IS_RUNNING;
                    save(runningTask);
                    sendMessageToClients(msg);
                    break;
                case MSG_TASK_ERROR:
                    runningTask = NO_TASK_IS_RUNNING;
                    save(runningTask);
                    sendMessageToClients(msg);
                    break;
                case MSG_TASK_STARTED:
                    // arg1 carries the task id, and it is saved so a new service instance can see
                    // it.
                    runningTask = msg.arg1;
                    save(runningTask);
                    sendMessageToClients(msg);
                    break;
                case MSG_TASK_UPDATE_PROGRESS:
                    sendMessageToClients(msg);
                    break;
                case MSG_GET_TASK_STATUS:
                    // If no task has been started since this instance was created, the request is
                    // dropped and no reply is sent.
                    if (workerTask != null) {
                        workerTask.onStatus();
                    }
                    break;
                case MSG_TASK_STATUS:
                    sendMessageToClients(msg);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    private void sendMessageToClients(Message msg) {
        for (int i = mClients.size() - 1; i >= 0; i--) {
            try {
                // Each client gets its own Message, because a Message cannot be sent twice. obj is
                // shared between the copies, not copied.
                Message messageClone = Message.obtain(null, msg.what, msg.arg1, msg.arg2, msg.obj);
                mClients.get(i).send(messageClone);
            } catch (RemoteException e) {
                // The client is dead.  Remove it from the list;
                // we are going through the list from back to front
                // so this is safe to do inside the loop.
                mClients.remove(i);
            }
        }
    }

    private void cancelRunnableInThread() {
        if(future != null){
            // cancel(true) interrupts the worker thread; the task stops only if it reacts to that
            // interrupt.
            future.cancel(true);
        }
    }

    /**
     * reference to a task that is being executed so at anytime we can cancel it
     */
    private Future<?> future;
    private WorkerTask workerTask;

    private void startRunnableInThread(WorkerTask aTask) {
        aTask.setMessenger(mMessenger);
        aTask.setContext(this);
        // Every start creates a new single-thread executor and replaces future, so a cancel
        // reaches only the most recently started task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        future = executor.submit(aTask);
        executor.shutdown();
    }

    @Override
    public void onCreate() {
        // The saved id is restored first so that onBind can compare it against a null future.
        runningTask = WorkerServiceUtils.loadLastRunningTask(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Only the progress notification is cleared here; the task is not cancelled.
        WorkerTaskNotificationManager.removeProgress(this);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task from recents cancels the running work and clears its
        // notification.
        cancelRunnableInThread();
        WorkerTaskNotificationManager.removeProgress(this);
    }
}
