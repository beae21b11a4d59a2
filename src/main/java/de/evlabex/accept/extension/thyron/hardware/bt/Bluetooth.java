/*
 * Keeps one serial connection over Bluetooth to a chosen paired device and reports its state to
 * registered listeners. connect hands the device to a controller, which starts a connection thread
 * that opens an RFCOMM socket through a shared socket wrapper, retrying with alternating secure
 * and insecure sockets, then loops reading bytes into the data reader while a write thread drains
 * a queue of outgoing packets. The connection thread and controller report states through
 * onConnectStateChanged, which posts them to a main-looper handler that stores the state and tells
 * listeners only when it changes. The socket wrapper is static, so every connection thread shares
 * one socket and its streams.
 */
package de.evlabex.accept.extension.thyron.hardware.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.evlabex.accept.extension.thyron.SpireBluetoothDevice;
import de.evlabex.accept.extension.thyron.hardware.ConnectThreadDelegate;
import de.evlabex.accept.extension.thyron.hardware.DataReader;
import de.evlabex.accept.extension.thyron.hardware.DeviceHwState;
import de.evlabex.accept.extension.thyron.hardware.TransportLayer;
import de.evlabex.accept.extension.thyron.hardware.TransportStateListener;
import de.evlabex.accept.sdk.L;
import de.evlabex.accept.sdk.cnp.CNPDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Bluetooth extends TransportLayer implements ConnectThreadDelegate {

	/**
	 * Created lazily by getInstance and cleared by finish, so the next getInstance after finish
	 * builds a new instance.
	 */
	private static Bluetooth instance;

	/**
	 * The context is only used on the call that creates the instance; later calls return the
	 * cached one and ignore their argument.
	 */
	public static Bluetooth getInstance(Context context) {
		if (instance == null) {
			instance = new Bluetooth(context);
		}

		return instance;
	}

	private ConnectionThreadController connectionThreadController;

	/**
	 * The only message code the handler reacts to.
	 */
	private final static int CHANGE_STATE = 248;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Static, so it survives finish: a new instance reuses this wrapper and whatever socket it
	 * still holds.
	 */
	private static SocketWrapper mSocketWrap;
	private MyHandler handler;

	/**
	 * Constructor for singleton.
	 */
	private Bluetooth(Context context) {
		this.mContext = context;
		this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// enable returns before the adapter is on, so the state read below may be a turning-on
		// state rather than STATE_ON.
		if (!mBluetoothAdapter.isEnabled()) {
			/* Enable it */
			mBluetoothAdapter.enable();
		}
		if (mSocketWrap == null) {
			mSocketWrap = new SocketWrapper();
		}
		// Must exist before setState, because createAndSendHandlerState drops the state when the
		// handler is null.
		this.handler = new MyHandler();
		setState(mBluetoothAdapter.getState());
		// The controller gets this instance as its delegate, so thread callbacks arrive at
		// onConnectStateChanged and onDataRead.
		connectionThreadController = new ConnectionThreadController(this);
	}

	@Override
	public void setDataReader(DataReader dataReader) {
		this.dataReader = dataReader;
	}

	@Override
	public void registerListener(TransportStateListener listener) {
		// A listener added twice is kept once, so it hears each change once.
		if (!stateListeners.contains(listener)) {
			stateListeners.add(listener);
		}
	}

	@Override
	public void unregisterListener(TransportStateListener listener) {
		stateListeners.remove(listener);
	}

	@Override
	public void finish() {
		stateListeners.clear();
		this.mContext = null;
		// A non-silent cancel marks the thread CANCELLED and, once its connect phase is over,
		// closes the socket so the blocking read ends.
		if (connectionThreadController.connectionThread != null) {
			connectionThreadController.connectionThread.cancel(false);
		}
		if (handler != null) {
			// Discards state messages still queued, so none reaches the handler after finish.
			this.handler.removeCallbacksAndMessages(null);
		}
		// A thread that is still finishing keeps calling this old instance as its delegate; its
		// messages find an empty listener list.
		instance = null;
	}

	/**
	 * Sends only the integer value; the handler rebuilds the state with DeviceHwState.valueOf, so
	 * the value must map back to the same state.
	 */
	private void createAndSendHandlerState(DeviceHwState state) {
		synchronized (this) {
			Message msg = new Message();
			msg.what = CHANGE_STATE;
			msg.arg1 = state.getValue();
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Maps adapter constants to hardware states; any value not listed keeps the DISABLED default.
	 * For example STATE_ON becomes stateFor(IDLE, 1).
	 */
	private void setState(int state) {
		synchronized (this) {
			DeviceHwState deviceState = DeviceHwState.DISABLED;
			if (state == BluetoothAdapter.STATE_OFF) {
				/* No changes */
				deviceState = DeviceHwState.DISABLED;
			} else if (state == BluetoothAdapter.STATE_ON) {
				deviceState = DeviceHwState.stateFor(DeviceHwState.IDLE, 1);
			} else if (state == BluetoothAdapter.STATE_TURNING_ON) {
				deviceState = DeviceHwState.ENABLING;
			} else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
				deviceState = DeviceHwState.DISABLING;
			}
			createAndSendHandlerState(deviceState);
		}
	}

	private class MyHandler extends Handler {
		// state changes are told on the main thread, whichever thread first asks for the instance
		MyHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CHANGE_STATE:
					DeviceHwState deviceHwState = DeviceHwState.valueOf(msg.arg1);
					L.i("Handler", "From " + state + " -> " + deviceHwState);
					// Runs on the main thread, so updates of state are serialized there; repeats
					// of the same state from the thread and the controller collapse into one
					// notification.
					if (deviceHwState != state) {
						state = deviceHwState;
						for (TransportStateListener listener : stateListeners) {
							listener.onStateChanged(state);
						}
					}
					break;
			}
		}
	}

	/**
	 * RUN while working; CANCELLED comes from a non-silent cancel and still gets a final report;
	 * CANCELLED_SILENT skips the reports; STOPPED follows the final report.
	 */
	private enum ThreadState {
		RUN, CANCELLED, CANCELLED_SILENT, STOPPED
	};

	/**
	 * Writes each byte as two lowercase hex digits and a space, with a newline after every
	 * sixteenth byte. The mask turns a negative byte into 0 to 255, so {0x0A, -1} prints "0a ff ".
	 */
	public static String printBytes(byte[] buffer) {
		if (buffer == null)
			return "null";
		String out = "";
		for (int index = 0; index < buffer.length; index++) {
			String blockString = Long.toString(buffer[index] & 0xff, 16);
			if (blockString.length() < 2) {
				blockString = "0" + blockString;
			}
			out = out + blockString + " ";
			if (index % 16 == 15) {
				out += "\n";
			}
		}
		return out;
	}

	@Override
	public void disconnect(int lastActionCode) {
		connectionThreadController.disconnect(lastActionCode);
	}

	@Override
    public SpireBluetoothDevice getCurrentDevice() {
		// Null between connections, because finalizeThread and disconnect drop the thread
		// reference.
		if (connectionThreadController.connectionThread == null) {
			return null;
		}
		return connectionThreadController.connectionThread.spireBluetoothDevice;
	}

	@Override
	public void connect(CNPDevice cnpDevice, boolean isReconnection) {
		// enable returns at once, so the connection thread can start while the adapter is still
		// turning on.
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}

		// The thread needs the wrapped BluetoothDevice, so any other CNPDevice is rejected with an
		// exception.
		if (cnpDevice instanceof SpireBluetoothDevice) {
			SpireBluetoothDevice device = (SpireBluetoothDevice) cnpDevice;
			connectionThreadController.startNewConnection(device, isReconnection);
		} else {
			throw new IllegalArgumentException("Device has not SpireBluetoothDevice instance");
		}
	}

	@Override
	public void onConnectStateChanged(DeviceHwState state) {
		L.v("Bluetooth", "createAndSendHandlerState(" + state.name() + ")");
		createAndSendHandlerState(state);
	}

	@Override
	public void onDataRead(byte[] data) {
		if (dataReader != null) {
			dataReader.onDataRead(data);
		}
	}

	@Override
	public boolean writeBytes(byte[] data) {
		return connectionThreadController.writeBytes(data);
	}

	/**
	 * Keeps bonded devices whose name contains any given name as a substring; devices with no name
	 * never match, the set holds each device once, and an empty array gives an empty set. Example:
	 * "ABC-12" matches "ABC".
	 */
	public Set<BluetoothDevice> getPairedDevices(String[] deviceNames) {
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		Set<BluetoothDevice> supportedPairDevices = new HashSet<>();

		if(pairedDevices.isEmpty()){
			return supportedPairDevices;
		}

		for (BluetoothDevice device : pairedDevices) {
			BluetoothClass bluetoothClass = device.getBluetoothClass();
			L
					.v(this, "DEVICE name: " + device.getName() + "| DEVICE address: " + device.getAddress() + " | DEVICE BT class: " + device.getBluetoothClass() + " major class: " + bluetoothClass.getMajorDeviceClass() + " class: " + bluetoothClass.getDeviceClass());
			for (String deviceName : deviceNames) {
				if (device.getName() != null && device.getName().contains(deviceName)) {
					supportedPairDevices.add(device);
				}
			}
		}
		return supportedPairDevices;
	}

	@Override
	public DeviceHwState getState() {
		return state;
	}

	/**
	 * Connects to one device, then reads until the socket closes or the thread is cancelled. It
	 * first waits out a delay, makes up to six socket attempts, reports CONNECTED or an IDLE code,
	 * runs the read loop with a write thread, and finally hands back to the controller through
	 * finalizeThread.
	 */
	private static class ConnectionThread extends Thread {

		/**
		 * Six attempts form three pairs of a standard socket followed by an insecure one; logs
		 * count pairs as attempt 1 to 3.
		 */
		private static final int MAX_RETRY_NUMBER = 3 * 2;
		private static final long RESTART_TIME = 10000;
		private static final long connectionDelay = 3000;
		/**
		 * Static, shared by every connection thread: when any of them last closed the socket, used
		 * to space fresh connects at least connectionDelay apart.
		 */
		private static long lastTerminationTime;
		private ConnectionThreadController controller;
		private SpireBluetoothDevice spireBluetoothDevice;
		private ConnectThreadDelegate delegate;
		private ThreadState state;
		/**
		 * cancel notifies this lock so a retry wait ends early.
		 */
		private final Object timerLock = new Object();
		/**
		 * Each read delivers at most 1024 bytes.
		 */
		private byte[] buffer;

		/**
		 * boolean flag is set true after connected (streams are opened)
		 */
		private boolean inConnected;

		WriteThread writeThread;
		private boolean isReconnection;
		private String Tag = ConnectionThread.class.getSimpleName();

		ConnectionThread(ConnectionThreadController controller, SpireBluetoothDevice cnpDevice, ConnectThreadDelegate delegate, int counter, boolean isReconnection) {
			this.controller = controller;
			this.spireBluetoothDevice = null;
			this.spireBluetoothDevice = cnpDevice;
			this.delegate = delegate;
			this.state = ThreadState.RUN;
			this.buffer = new byte[1024];
			this.inConnected = false;
			this.writeThread = null;
			this.isReconnection = isReconnection;
			this.setName("BluetoothConnection: " + counter);
		}

		public void run() {
			BluetoothSocket tmp = null;
			L.v(Tag, "ConnectionThread run(" + this.controller.counter + ")");

			// A reconnection waits a fixed RESTART_TIME, cut short only by an interrupt. Otherwise
			// it polls each second until connectionDelay has passed since the last close: closed
			// 1.2 s ago, it sleeps twice and goes on at 3.2 s. Zero means no close yet, so no
			// wait.
			if (isReconnection) {
				try {
					Thread.sleep(RESTART_TIME);
					L.e("Accept", "RESTART TIME sleep(10)");
				} catch (InterruptedException e) {
					L.e("Accept", "RESTART TIME sleep(END)");
				}
			}else{
				while(lastTerminationTime != 0 && System.currentTimeMillis() - lastTerminationTime - connectionDelay<0) {
					try {
						Thread.sleep(1000);
						L.e("Accept", "Connection delay 1000");
					} catch (InterruptedException e) {}
				}
			}


			/* If for any reason there still remain old socket but the input
						 * & output stream are null terminateAndCleanup the socket
						 */
			if (mSocketWrap != null && !mSocketWrap.isSocketNull() && this.state == ThreadState.RUN && (mSocketWrap.getInput() == null || mSocketWrap.getOutput() == null)) {
				L.e(Tag, this.controller.counter + ". failed to retrieve streams from old socket >>> clean up");

				// close socket before retry
				mSocketWrap.close();
			}

			/* Try to reconnect if socket is closed */
			int numberOfTries;
			// A new socket is made only when the wrapper is empty; a socket left by an earlier
			// thread is reconnected once in the else branch, without retries.
			if (mSocketWrap.isSocketNull()) {
				for (numberOfTries = 0; this.state == ThreadState.RUN && numberOfTries < MAX_RETRY_NUMBER; numberOfTries++) {
					L.v(Tag, this.controller.counter + ". Connection attempt " + (numberOfTries / 2 + 1) + " out of " + 3);
					BluetoothDevice device = this.spireBluetoothDevice.getDevice();
					/* If it fails try connecting it using reflection, or create insecure Socket */
					try {
						BluetoothSocket sockFallback;
						/* Try normal if numberOfTries is even, otherwise fallback */
						if (numberOfTries % 2 == 0) {
							L.d(Tag, this.controller.counter + ". createRfcommSocketToServiceRecord");
							// Even attempts build a socket from a fixed service UUID; odd attempts
							// look up createInsecureRfcommSocket by reflection and call it with 1.
							tmp = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
							mSocketWrap.setSocket(tmp);
						} else {
							L.d(Tag, this.controller.counter + ". createInsecureRfcommSocket");
							Method m = device.getClass().getMethod("createInsecureRfcommSocket", new Class[]{int.class});
							tmp = sockFallback = (BluetoothSocket) m.invoke(device, 1);
							mSocketWrap.setSocket(tmp);
						}
					} catch (Exception e) {
						L.e(Tag, this.controller.counter + ". failed to create socket", e);
						try {
							this.closeSocket();
						} catch (Exception closeException) {
							L.e(Tag, this.controller.counter + ". failed to terminateAndCleanup socket", closeException);
						}
					}

					if (!mSocketWrap.isSocketNull()) {
						L.v(Tag, this.controller.counter + ". New socket connect");
						// Blocks until connected or failed; on failure the wrapper closes and
						// clears itself, so the socket reads as null again.
						mSocketWrap.connect();
					} else {
						L.e(Tag, this.controller.counter + ". Socket creation failed or connection couldn't be established after " + numberOfTries + " attempts.");
					}

					/* Stop once a socket is connected or the thread was cancelled */
					if (!mSocketWrap.isSocketNull() || this.state != ThreadState.RUN) {
						break;
					}

					/* Sleep before next connection attempt */
					if (numberOfTries + 1 < MAX_RETRY_NUMBER) {
						L.i(Tag, this.controller.counter + ". timer before sleep");
						synchronized (this.timerLock) {
							try {
								if ((numberOfTries + 1) % 2 == 0) {

									this.timerLock.wait((long) (3000 + (numberOfTries + 1) / 2 * 650));
								} else {
									this.timerLock.wait(650);
								}
							} catch (InterruptedException ex) {
							}
						}
						L.i(Tag, this.controller.counter + ". timer after sleep");
					}
				}
			} else {
				L.v(Tag, this.controller.counter + ". Socket connect using old socket");
				// Zero keeps the max-attempts branch below from firing for the reused socket.
				numberOfTries = 0;
				mSocketWrap.connect();
			}
			L.v(Tag, "state 1: " + (mSocketWrap.isSocketNull() ? "socket closed " : "") + " state: " + this.state);

			// A connected socket without both streams is closed while state stays RUN, so the
			// error branch below reports it.
			if (!mSocketWrap.isSocketNull() && this.state == ThreadState.RUN && (mSocketWrap.getInput() == null || mSocketWrap.getOutput() == null)) {
				L.e(Tag, this.controller.counter + ". failed to retrieve streams from socket");
				this.closeSocket();
			}
			L.v(Tag, "state 2: " + (mSocketWrap.isSocketNull() ? "socket closed " : "") + " state: " + this.state);

			// Runs only when all six attempts failed. The report is skipped while the controller
			// still holds a device, which stays set from startNewConnection until disconnect or
			// finalizeThread; STOPPED then makes the next branch skip.
			if (numberOfTries == MAX_RETRY_NUMBER && mSocketWrap.isSocketNull() && this.state != ThreadState.STOPPED) {
				L.v(this, this.controller.counter + ". Max connection attempts used and socket is closed");
				if (!this.controller.hasQueuedThread()) {
					this.delegate.onConnectStateChanged(DeviceHwState.stateFor(DeviceHwState.IDLE, 2));
				}
				this.state = ThreadState.STOPPED;
			}

			// A non-silent cancel, or no socket while still RUN, reports IDLE with code 4 after a
			// user disconnect and 2 otherwise; STOPPED then skips the read loop and the closing
			// report.
			if (this.state == ThreadState.CANCELLED || (mSocketWrap.isSocketNull() && this.state == ThreadState.RUN)) {
				L.e(this, this.controller.counter + ". dispatching error from connecting");
				if (!this.controller.hasQueuedThread()) {
					this.delegate.onConnectStateChanged(DeviceHwState.stateFor(DeviceHwState.IDLE, this.controller.terminatedByUser ? 4 : 2));
				}
				this.state = ThreadState.CANCELLED_SILENT;
				this.closeSocket();
				this.state = ThreadState.STOPPED;
			}
			L.v(Tag, "state 3: " + (mSocketWrap.isSocketNull() ? "socket closed " : "") + " state: " + this.state);

			// Only a thread still in RUN reports CONNECTED and starts a writer on the socket's
			// output stream.
			if (this.state == ThreadState.RUN) {
				this.delegate.onConnectStateChanged(DeviceHwState.CONNECTED);
				this.writeThread = new WriteThread(mSocketWrap.getOutput());
				this.writeThread.start();
			}
			// Set even when connecting failed; from here on cancel(false) and the controller close
			// the socket themselves.
			this.inConnected = true;
			long lastRead = System.currentTimeMillis();
			int numBytes;
			/* stays true while no data has been delivered to the delegate */
			boolean isHotfixNeeded = true;
			L.v(Tag, "state 4: " + (mSocketWrap.isSocketNull() ? "socket closed " : "") + " state: " + this.state);

			// The read blocks; closing the socket from another thread makes it throw, which ends
			// the loop.
			while (!mSocketWrap.isSocketNull() && this.state == ThreadState.RUN) {
				try {

					/* Read from the InputStream */
					L.v(Tag, "READ waiting...");
					numBytes = mSocketWrap.getInput().read(this.buffer);

					/*
					 * trying not to propagate data from the socket after socket has been closed, or state is not RUN
					 */
					if (mSocketWrap.isSocketNull() || this.state != ThreadState.RUN) {
						L.v(Tag, "....BREAK....");
						break;
					}
					byte[] data = new byte[numBytes];
					System.arraycopy(this.buffer, 0, data, 0, numBytes);
					if (this.delegate != null) {
						this.delegate.onDataRead(data);
						isHotfixNeeded = false;
					}

		    		/* Sleep for the rest of 30 miliseconds */
					long sleepRest = 30 - (System.currentTimeMillis() - lastRead);
					lastRead = System.currentTimeMillis();
					if (sleepRest > 2) {
						try {
							sleep(sleepRest);
						} catch (InterruptedException e) {
						}
					}
				} catch (IOException e) {
					L.e(Tag, this.controller.counter + ". failed to read bytes from stream");
					L.d(Tag, e.getMessage(), e);
					break;
				}
			}

			// just before we cancel the write thread
			L.v(Tag, "state 5: " + (mSocketWrap.isSocketNull() ? "socket closed " : "") + " state: " + this.state);
			// Stops the writer before the socket is closed; queued packets are not sent.
			if (this.writeThread != null) {
				this.writeThread.cancel();
				L.v(Tag, this.controller.counter + ". finishing write thread");
			}
			L.v(Tag, "state 6: " + (mSocketWrap.isSocketNull() ? "socket closed " : "") + " state: " + this.state);

			// Also stamps lastTerminationTime, so a following fresh connect waits connectionDelay.
			this.closeSocket();
			L.v(Tag, "state 7: " + (mSocketWrap.isSocketNull() ? "socket closed " : "") + " state: " + this.state);

			// A read failure while RUN reports code 3, or 4 after a user disconnect; CANCELLED
			// gets the same report here.
			if (this.state == ThreadState.RUN || this.state == ThreadState.CANCELLED) {
				if (!this.controller.hasQueuedThread()) {
					this.delegate.onConnectStateChanged(DeviceHwState.stateFor(DeviceHwState.IDLE, this.controller.terminatedByUser ? 4 : 3));
				}
				this.state = ThreadState.STOPPED;
			}
			L.v(Tag, "state 8: " + (mSocketWrap.isSocketNull() ? "socket closed " : "") + " state: " + this.state);
			// The flag is still true when the delegate never got any data.
			this.controller.finalizeThread(isHotfixNeeded);
		}

		/**
		 * Acts only in RUN. A silent cancel leaves the socket to the caller, as the controller
		 * closes it right after cancel(true); notifying timerLock ends a pending retry wait.
		 */
		void cancel(boolean silent) {
			L.v(Tag, "cancel silent: " + silent + ", state: " + state);
			if (this.state == ThreadState.RUN) {
				if (writeThread != null){
					writeThread.cancel();
				}
				if (silent) {
					this.state = ThreadState.CANCELLED_SILENT;
				} else {
					this.state = ThreadState.CANCELLED;
				}
				if (this.inConnected && !silent) {
					L.v(Tag, "closing socket inside of cancel.");
					closeSocket();
				}
				synchronized (timerLock) {
					timerLock.notifyAll();
				}
				L.v(Tag, "state value after the cancel: " + state);
			}
		}

		private void closeSocket() {
			L.v(Tag, "closeSocket state:" + this.state + " socket: " + mSocketWrap.isSocketNull());
			// Stamped on every close, including failed attempts, which pushes back the next fresh
			// connect.
			lastTerminationTime = System.currentTimeMillis();
			mSocketWrap.close();
		}


		boolean writeBytes(byte[] data) {
			L.v(Tag, "writeBytes: " + Arrays.toString(data));
			boolean result = false;
			// Queues only while the socket and its output exist and a writer is running.
			if (this.state == ThreadState.RUN && (!mSocketWrap.isSocketNull()) && mSocketWrap.getOutput() != null) {
				result = writeThread != null ? writeThread.write(data) : false;
			}
			return result;
		}
	}

	/**
	 * Sends queued packets in the order added, one per loop pass, polling instead of being woken
	 * by write.
	 */
	private static class WriteThread extends Thread {

		ThreadState threadState;
		ArrayList<byte[]> dataToWrite;
		private final Object dataLock = new Object();
		/**
		 * Static, so numbering runs across all write threads.
		 */
		private static int writeThreadCounter = 1;
		private OutputStream output = null;

		WriteThread(OutputStream output) {
			this.dataToWrite = new ArrayList<>();
			this.output = output;
			this.threadState = ThreadState.RUN;

			setName("WriteThread-" + writeThreadCounter);
			writeThreadCounter++;
		}

		private final Object sleepLock = new Object();

		public void run() {
			boolean shortTimeout = false;

			while (this.threadState == ThreadState.RUN) {
				if (dataToWrite.size() > 0) {
					byte[] data;
					synchronized (dataLock) {
						// Takes the oldest packet first.
						data = dataToWrite.remove(0);
					}
					try {
						if (output != null) {
							output.write(data);
							output.flush();
							shortTimeout = true;
						}
					} catch (Exception e) {
						L.e(this, "write error: " + e.getMessage());
					}
				}
				/* Wait if thread state is RUN */
				if (this.threadState == ThreadState.RUN) {
					synchronized (sleepLock) {
						// With shortTimeout set, after a write, it waits 40 ms, otherwise 13 ms,
						// so packets go out about 40 ms apart.
						if (!shortTimeout) {
							try {
								sleepLock.wait(13);
							} catch (InterruptedException e) {
							}
						} else {
							try {
								sleepLock.wait(40);
							} catch (InterruptedException e) {
							}
							shortTimeout = false;
						}
					}
				}
			}
		}

		/**
		 * The loop ends after its current wait; clearing output makes a pass that has not written
		 * yet skip the write. The stream is closed by the socket wrapper, not here.
		 */
		public void cancel() {
			L.v("WriteThread", "canceling write thread");
			this.threadState = ThreadState.CANCELLED;
			this.output = null;
		}

		/**
		 * False once cancelled; true only means the packet joined the queue.
		 */
		public boolean write(byte[] data) {
			boolean result;
			synchronized (dataLock) {
				if (this.threadState != ThreadState.RUN) {
					result = false;
				} else {
					try {
						dataToWrite.add(data);
						result = true;
					} catch (Exception e) {
						result = false;
						L.i("WriteThread", e.getMessage());
					}
				}
			}
			return result;
		}
	}

	// -----------------------------------------------------------
	// Thread Controller Classes
	// -----------------------------------------------------------

	/**
	 * ConnectionThreadController is responsible for managing ConnectionThreads.
	 * It maintains only one instance of ConnectionThread which is either
	 * running or finished.
	 */

	private static class ConnectionThreadController {
		private ConnectionThread connectionThread = null;
		private SpireBluetoothDevice spireBluetoothDevice = null;
		/**
		 * Incremented for each new thread; names the thread and tags its logs.
		 */
		private int counter = 0;
		private final Object lock = new Object();
		private ConnectThreadDelegate delegate = null;
		/**
		 * Set by disconnect and reset for each new thread; threads use it to pick code 4 in their
		 * IDLE reports.
		 */
		private boolean terminatedByUser = false;
		private boolean isReconnection = false;
		private String Tag = ConnectionThreadController.class.getSimpleName();
		/**
		 * Last code passed to disconnect, reused by finalizeThread.
		 */
		int lastActionCode = 0;

		ConnectionThreadController(ConnectThreadDelegate delegate) {
			this.delegate = delegate;
		}

		/**
		 * inConnected is set once the connect phase ends, even after failure, so true does not
		 * mean the socket is open.
		 */
		public boolean isConnected() {
			return (connectionThread != null && connectionThread.inConnected);
		}

		/**
		 * A silent cancel keeps the old thread from reporting, and its socket is closed here once
		 * it has passed the connect phase. The new thread then starts and CONNECTING is reported.
		 */
		void startNewConnection(SpireBluetoothDevice cnpDevice, boolean isReconnection) {
			L.v(Tag, "startNewConnection " + (isReconnection ? "reconnect" : ""));
			this.isReconnection = isReconnection;
			synchronized (this.lock) {
				if (this.connectionThread != null) {
					this.connectionThread.cancel(true);
					if (this.connectionThread.inConnected) {
						this.connectionThread.closeSocket();
					}
					this.connectionThread = null;
				}
				this.spireBluetoothDevice = cnpDevice;
				this.startNewThread(this.spireBluetoothDevice);
				this.delegate.onConnectStateChanged(DeviceHwState.CONNECTING);
			}
		}

		private void startNewThread(SpireBluetoothDevice cnpDevice) {
			L.v(Tag, " startNewThread");
			synchronized (this.lock) {
				this.counter += 1;
				this.terminatedByUser = false;
				// Reached with connectionThread already null from startNewConnection, so the guard
				// only trips if a thread is still held.
				if (this.isConnected()) {
					throw new IllegalStateException("Current thread should be stopped first before starting new one");
				}
				this.connectionThread = new ConnectionThread(this, cnpDevice, this.delegate, this.counter, isReconnection);
				this.connectionThread.start();
			}
		}

		/**
		 * Clears the device first, so hasQueuedThread is false and the IDLE report goes out. A
		 * running thread is cancelled silently, its socket closed and its reference dropped;
		 * otherwise the report is sent directly.
		 */
		void disconnect(int actionCode) {
			lastActionCode = actionCode;
			synchronized (this.lock) {
				this.terminatedByUser = true;
				this.spireBluetoothDevice = null;
				if (this.connectionThread != null && this.connectionThread.state == ThreadState.RUN) {
					L.v(Tag, " cancelling ConnectionThreadController thread");
					this.connectionThread.cancel(true);
					if (this.connectionThread.inConnected) {
						this.connectionThread.closeSocket();
					}
					this.connectionThread = null;
					if (!hasQueuedThread()) {
						this.delegate.onConnectStateChanged(DeviceHwState.stateFor(DeviceHwState.IDLE, actionCode));
					}
				} else {
					L.v(Tag, " no ConnectionThreadController thread");
					this.delegate.onConnectStateChanged(DeviceHwState.stateFor(DeviceHwState.IDLE, actionCode));
				}
			}
		}


		/**
		 * Called by the connection thread as its last step. Unless a newer thread has replaced it,
		 * it clears both the thread and the device, so hasQueuedThread is false afterwards.
		 */
		public void finalizeThread(boolean isHotfixNeeded) {
			L.v(Tag, "finalize");
			synchronized (this.lock) {
				L.v(Tag, "finalize started");
				// Comparing with the current thread finds out whether the caller is still the
				// controller's thread; a replaced thread must not clear its successor.
				if (this.connectionThread != null && this.connectionThread != Thread.currentThread()) {
					L.v(Tag, "finalize skipped, newer thread running");
					return;
				}
				if (this.connectionThread != null) {
					this.connectionThread.cancel(true);
					// Reports lastActionCode when the thread ended without reaching STOPPED and no
					// device is held.
					if (this.connectionThread.state != ThreadState.STOPPED && !hasQueuedThread()) {
						this.delegate.onConnectStateChanged(DeviceHwState.stateFor(DeviceHwState.IDLE, lastActionCode));
					}
				}
				this.connectionThread = null;
				L.v(Tag, "clean connectionThread");
				// A thread that never delivered data reports IDLE code 4, even while a device is
				// held.
				if (isHotfixNeeded) {
					this.delegate.onConnectStateChanged(DeviceHwState.stateFor(DeviceHwState.IDLE, 4));
					L.v(Tag, "NoDataReceived >> force restart");
				}
				this.spireBluetoothDevice = null;
				L.v(Tag, "finalize finished");
			}
		}

		public boolean hasQueuedThread() {
			// True while a device is held, from startNewConnection until disconnect or
			// finalizeThread.
			return this.spireBluetoothDevice != null;
		}

		public boolean writeBytes(byte[] data) {
			// Holding the lock keeps the thread reference from being swapped or cleared during the
			// call.
			synchronized (this.lock) {
				return this.connectionThread != null && this.connectionThread.writeBytes(data);
			}
		}
	}

	/**
	 * Holds one socket and its streams; streams are set only after a successful connect, and every
	 * failure closes and clears all three, so a null socket is how callers detect failure.
	 */
	private static class SocketWrapper {
		static String Tag = SocketWrapper.class.getSimpleName();
		BluetoothSocket mBTSocket;
		private InputStream input = null;
		private OutputStream output = null;


		SocketWrapper() {
		}

		InputStream getInput() {
			return input;
		}

		OutputStream getOutput() {
			return output;
		}

		boolean isSocketNull() {
			return this.mBTSocket == null;
		}

		BluetoothSocket getSocket() {
			return this.mBTSocket;
		}

		void setSocket(BluetoothSocket socket) {
			synchronized (this) {
				this.mBTSocket = socket;
			}
		}

		/**
		 * Holds the wrapper's monitor during the blocking connect, so close from another thread
		 * waits until connect returns.
		 */
		void connect() {

			synchronized (this) {
				if (this.mBTSocket != null) {
					try {
						L.d(Tag, "calling raw socket connect");
						this.mBTSocket.connect();
						input = this.mBTSocket.getInputStream();
						output = this.mBTSocket.getOutputStream();
						L.d(Tag, "streams opened");
					} catch (Exception e) {
						L.e(Tag, "connect or streams error " + e.getMessage());
						close();
					}
				}
			}
		}

		/**
		 * Closes input, output, then the socket, logging and ignoring each error, then clears all
		 * three; a second call finds no socket and does nothing.
		 */
		void close() {
			synchronized (this) {
				if (this.mBTSocket != null) {
					L.v(Tag, "Socket not closed, calling raw socket terminateAndCleanup");
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							L.e(Tag, "failed to close input", e);
						}
					}
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
							L.e(Tag, "failed to close output", e);
						}
					}
					if (this.mBTSocket != null) {
						try {
							mBTSocket.close();
						} catch (Exception e) {
							L.e(Tag, "failed to terminateAndCleanup bluetooth socket", e);
						}
					}
					input = null;
					output = null;
					mBTSocket = null;
				}
			}
		}
	}
}
