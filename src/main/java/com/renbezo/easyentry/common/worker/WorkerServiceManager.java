package com.renbezo.easyentry.common.worker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * This is the process-wide client side of WorkerService. It keeps its own copy of the running task
 * id, updated only from service messages.
 */
public class WorkerServiceManager {

    private static WorkerServiceManager instance;
    private static final String TAG = WorkerServiceManager.class.getSimpleName();
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    boolean mIsBound;
    Messenger mService = null;
    /**
     * The id starts at -1 and is not read from preferences, so until a start message arrives,
     * isWorkerTaskRunning is false.
     */
    private int runningTask = WorkerService.NO_TASK_IS_RUNNING;

    public static WorkerServiceManager getInstance() {
        // The first call must be on a thread with a Looper, because constructing the instance
        // creates a Handler. Creation is not synchronized, so call this from the main thread.
        if (instance == null) {
            instance = new WorkerServiceManager();
        }
        return instance;
    }

    public boolean isWorkerTaskRunning() {
        return runningTask != WorkerService.NO_TASK_IS_RUNNING;
    }

    public void getTaskStatus() {
        // This does nothing until the service is connected. The status reply arrives through
        // onTaskStatus.
        if (mService == null) {
            return;
        }
        Message msg = Message.obtain(null, WorkerService.MSG_GET_TASK_STATUS);
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WorkerService.MSG_TASK_CANCELED:
                    // The listener runs before runningTask is updated, so inside the callback
                    // getRunningWorkerTaskId still returns the previous value.
                    onWorkerManagerListener.onTaskCanceled(msg.arg1);
                    runningTask = WorkerService.NO_TASK_IS_RUNNING;
                    break;
                case WorkerService.MSG_TASK_STARTED:
                    onWorkerManagerListener.onTaskStarted(msg.arg1);
                    runningTask = msg.arg1;
                    break;
                case WorkerService.MSG_TASK_FINISHED:
                    onWorkerManagerListener.onTaskFinished(msg.arg1);
                    runningTask = WorkerService.NO_TASK_IS_RUNNING;
                    break;
                case WorkerService.MSG_TASK_ERROR:
                    int errorTask = msg.arg1;
                    // The cast works because the service hands over the same object within this
                    // process.
                    Exception e = (Exception) msg.obj;
                    onWorkerManagerListener.onTaskError(errorTask, e);
                    runningTask = WorkerService.NO_TASK_IS_RUNNING;
                    break;
                case WorkerService.MSG_TASK_UPDATE_PROGRESS:
                    // arg2 is passed as progress and obj as total, matching the order of the
                    // listener parameters.
                    Integer currentProgress = (Integer) msg.obj;
                    onWorkerManagerListener.onProgressUpdate(msg.arg1, msg.arg2, currentProgress);
                    break;
                case WorkerService.MSG_TASK_STATUS:
                    WorkerTask.Status status = (WorkerTask.Status) msg.obj;
                    onWorkerManagerListener.onTaskStatus(status);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * This no-op listener means the handler never has to check for null.
     */
    private OnWorkerManagerListener emptyListener = new OnWorkerManagerListener() {

        @Override
        public void onTaskStarted(int currentTask) {
        }

        @Override
        public void onTaskFinished(int currentTask) {
        }

        @Override
        public void onTaskError(int currentTask, Exception e) {
        }

        @Override
        public void onProgressUpdate(int currentTask, int progress, int total) {
        }

        @Override
        public void onTaskCanceled(int currentTask) {
        }

        @Override
        public void onTaskStatus(WorkerTask.Status status) {
        }

        @Override
        public void onWorkerServiceConnected() {
        }

        @Override
        public void onWorkerServiceDisconnected() {
        }
    };

    public int getRunningWorkerTaskId() {
        return runningTask;
    }

    public interface OnWorkerManagerListener {
        void onTaskStarted(int currentTask);

        void onTaskFinished(int currentTask);

        void onTaskError(int currentTask, Exception e);

        void onProgressUpdate(int currentTask, int progress, int total);

        void onTaskCanceled(int currentTask);

        void onTaskStatus(WorkerTask.Status status);

        void onWorkerServiceConnected();

        void onWorkerServiceDisconnected();
    }

    private OnWorkerManagerListener onWorkerManagerListener = emptyListener;

    /**
     * Only one listener is kept. A new one replaces the old, and null restores the no-op listener.
     */
    public void setOnWorkerManagerListener(OnWorkerManagerListener onWorkerManagerListener) {
        if (onWorkerManagerListener == null) {
            this.onWorkerManagerListener = emptyListener;
        } else {
            this.onWorkerManagerListener = onWorkerManagerListener;
        }
    }

    public void doBindService(Context aContext) {
        // Establish a connection with the service. We use an
        // explicit class name
        // because we want a specific service implementation that we
        // know will be running in our own process (and thus won't be
        // supporting
        // component replacement by other applications).
        aContext.startService(new Intent(aContext, WorkerService.class));
        // Because of startService above, the service keeps running after the last unbind, so the
        // task outlives the binding. Binding only provides the Messenger.
        aContext.bindService(new Intent(aContext, WorkerService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
        Log.i(TAG, "binding worker service");
    }

    public void doUnbindService(Context aContext) {
        if (mIsBound) {
            // If we have received the service, and hence registered with
            // it, then now is the time to unregister.
            if (mService != null) {
                try {
                    Message msg = Message.obtain(null, WorkerService.MSG_UNREGISTER_CLIENT);
                    // This must be the same Messenger that was registered, because the service
                    // removes clients by equality.
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service has
                    // crashed.
                }
            }

            // Detach our existing connection.
            aContext.unbindService(mConnection);
            mIsBound = false;
            Log.i(TAG, "unbinding worker service");
        }
    }

    /**
     * Class for interacting with the main interface of the service.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service through a Messenger.
            mService = new Messenger(service);
            Log.i(TAG, "worker service attached");

            try {
                Message msg = Message.obtain(null, WorkerService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                // Registration happens only now, so the service does not deliver anything it sends
                // before this point to this client.
                mService.send(msg);
            } catch (RemoteException e) {
                // In this case the service has crashed before we could even
                // do anything with it; we can count on soon being
                // disconnected (and then reconnected if it can be restarted)
                // so there is no need to do anything here.
            }
            Log.i(TAG, "worker service connected");
            onWorkerManagerListener.onWorkerServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mService = null;
            Log.i(TAG, "worker service disconnected");
            onWorkerManagerListener.onWorkerServiceDisconnected();
        }
    };

    /**
     * Requires a connected service, because mService is null until onServiceConnected runs. The
     * task is passed by reference.
     */
    public final void startWorkerTask(WorkerTask workerTaskAsync) {
        Message msg = Message.obtain(null, WorkerService.MSG_START_TASK, workerTaskAsync);
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * This cancels only the service's latest future. If no task was started, the service does
     * nothing.
     */
    public void cancelWorkerTask() {
        Message msg = Message.obtain(null, WorkerService.MSG_CANCEL_RUNNING_TASK);
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
