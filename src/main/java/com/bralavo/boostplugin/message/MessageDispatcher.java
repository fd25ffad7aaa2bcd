/*
 * A single background thread takes messages from a priority queue and hands each one to the
 * callbacks registered for its type, running each callback on the main thread through
 * BoostManager.postToMain. Callbacks are held as weak references, in one list per message type at
 * index type minus one, so registering does not keep them alive. Cleared references are pruned
 * when a message of that type is dispatched. Messages come from Message2's pool and are recycled
 * once every entry in the list has been accounted for through pendingCount. The thread starts in
 * the constructor and ends when it takes EVENT_QUIT.
 */
package com.bralavo.boostplugin.message;

import com.bralavo.boostplugin.core.BoostManager;
import com.bralavo.boostplugin.message.Message2.MessageType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Background thread that takes queued messages by priority and hands them
 * to the registered callbacks on the main thread.
 */
public class MessageDispatcher extends Thread {
	private static MessageDispatcher instance;
	
	/**
	 * Created lazily under the class lock; building the instance also starts its thread.
	 */
	public static MessageDispatcher getInstance() {
		synchronized(MessageDispatcher.class) {
			if (null == instance) {
				instance = new MessageDispatcher();
			}
		}
		
		return instance;
	}
	
	private PriorityBlockingQueue<Message2> queue;
	private List<List<WeakReference<MessageCallback>>> listeners;
	
	public MessageDispatcher() {
		setName(getClass().getSimpleName());

		// A lower priority number is taken first, so PRIORITY_HIGH (1) messages come out before
		// PRIORITY_LOW (3) ones.
		queue = new PriorityBlockingQueue<Message2>(10, new Comparator<Message2>() {
			@Override
			public int compare(final Message2 lhs, final Message2 rhs) {
				// lower priority value is taken first; equal values never compare as 0
				return lhs.priority < rhs.priority ? -1 : 1;
			}
		});
		// Holds one null slot per MessageType value, ten in all. Type N maps to index N-1, so a
		// type outside 1..10 makes get or set throw.
		listeners = new ArrayList<List<WeakReference<MessageCallback>>>(
				Collections.<List<WeakReference<MessageCallback>>>nCopies(MessageType.getValues().length, null));
		
		start();
	}

	public final void quit() {
		// EVENT_QUIT is queued at low priority, so high-priority messages already waiting are
		// taken first. Clearing instance makes the next getInstance build and start a new thread.
		enqueue(MessageType.EVENT_QUIT, null, Message2.PRIORITY_LOW, null);
		instance = null;
	}

	@Override
	public void run() {
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		loop();
	}

	public final synchronized void register(int type, MessageCallback callback) {
		// The list for a type is created on first registration; a callback already present,
		// compared by identity, is not added again.
		List<WeakReference<MessageCallback>> listener = listeners.get(type - 1);
		if (null == listener) {
			listener = new ArrayList<WeakReference<MessageCallback>>(1);
			listeners.set(type - 1, listener);
		}
		
		int i = indexOfListener(callback, listener);

		if (-1 == i) {
			listener.add(new WeakReference<MessageCallback>(callback));
		}
	}

	/**
	 * Searches from the end, comparing each referent by identity; any exception during the walk is
	 * swallowed and reported as -1.
	 */
	private static int indexOfListener(MessageCallback callback, List<WeakReference<MessageCallback>> list) {
		try {
			for (int i = list.size() - 1; i >= 0; --i) {
				if (list.get(i).get() == callback) {
					return i;
				}
			}
		} catch (Exception e) {
		}

		return -1;
	}

	public final synchronized void unregister(int type, MessageCallback callback) {
		List<WeakReference<MessageCallback>> list = listeners.get(type - 1);

		if (null != list) {
			int i = indexOfListener(callback, list);
			if (-1 != i) {
				list.remove(i);
			}
		}
	}

	@Deprecated
	private synchronized void unregisterAll(MessageCallback callback) {
		int[] types = MessageType.getValues();
		for (int i = 0; i < types.length; i++) {
			unregister(types[i], callback);
		}

	}

	/**
	 * post always uses PRIORITY_HIGH, while postWhat and quit use PRIORITY_LOW.
	 */
	public final void post(int what, Object obj) {
		enqueue(what, obj, Message2.PRIORITY_HIGH, null);
	}
	
	private void postWhat(int what) {
		enqueue(what, null, Message2.PRIORITY_LOW, null);
	}

	private void enqueue(int what, Object obj, int priority, Object data) {
		queue.put(Message2.obtain(what, obj, priority, data));
	}

	private void loop() {

		while (true) {
			try {
				final Message2 message = queue.take();

				// The quit message ends the loop and the thread, and it is not recycled.
				if (message.what == MessageType.EVENT_QUIT) {
					break;
				}

				// The walk holds the same lock as register and unregister.
				synchronized (this) {
					final List<WeakReference<MessageCallback>> list = listeners.get(message.what - 1);

					if (null != list && list.size() > 0) {
						// The count covers every entry, live or cleared. Example: with three
						// entries, one cleared, the count starts at 3 and drops to 2 at once; the
						// two main-thread runs bring it to 0, and the last of them recycles the
						// message.
						message.pendingCount = list.size();
						for (int i = 0; i < list.size(); ++i) {
							final MessageCallback callback = list.get(i).get();
							if (null == callback) {
								// Stepping i back after the removal keeps the next entry from
								// being skipped.
								list.remove(i);
								--i;
								synchronized (message) {
									if (--message.pendingCount == 0) {
										message.recycle();
									}
								}
							} else {
								BoostManager.postToMain(new Runnable() {
									@Override
									public final void run() {
										try {
											// A callback's exception is caught so that the count
											// still goes down and the message can be recycled.
											callback.handle(message);
										} catch (Exception e) {
											e.printStackTrace();
										}
										synchronized (message) {
											if (--message.pendingCount == 0) {
												message.recycle();
											}
										}
									}
								});
							}
						}
					} else {
						// A message with no listeners is recycled straight away.
						message.recycle();
					}
				}
			} catch (Exception e) {
				// The error is logged and the loop goes on to take the next message.
				e.printStackTrace();
			}
		}
	}
}
