package com.bralavo.boostplugin.message;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A pooled message handled by {@link MessageDispatcher}.
 */
public final class Message2 {
	/**
	 * Lower values are taken first by the dispatcher queue, so HIGH (1) runs before LOW (3).
	 */
	public static final int PRIORITY_HIGH = 1;
	public static final int PRIORITY_MEDIUM = 2;
	public static final int PRIORITY_LOW = 3;

	public int what;
	public Object obj;
	public int priority;
	public int pendingCount;
	public Object data;
	
	/**
	 * Constructors are private; callers get instances through obtain so pooled objects are reused.
	 */
	private Message2(int what, Object obj, int priority, Object data) {
		this.what = what;
		this.obj = obj;
		this.priority = priority;
		this.data = data;
	}

	private Message2(int what, int priority){
		this(what, null, priority, null);
	}
	
	private Message2(int what, Object obj) {
		this(what, obj, PRIORITY_HIGH, null);
	}

	/**
	 * 重置
	 * reset
	 */
	private void reset() {
		// A pooled message returns to EVENT_INIT and high priority; pendingCount is left alone
		// because the dispatcher sets it before each dispatch.
		this.what = MessageType.EVENT_INIT;
		this.obj = null;
		this.priority = Message2.PRIORITY_HIGH;
		data = null;
	}

	/**
	 * 回收
	 * recycle
	 */
	public final void recycle() {
		// At most MAX_POOL_SIZE messages are kept; a message recycled when the pool is full is
		// simply dropped.
		if (pool.size() < MAX_POOL_SIZE) {
			reset();
			pool.add(this);
		}
	}
	
    /**
     * Return a new Message instance from the global pool. Allows us to
     * avoid allocating new objects in many cases.
     */
    public static Message2 obtain(int what, Object obj,int priority,Object data) {
        // A reused message keeps its old pendingCount until the dispatcher assigns a new one.
        Message2 m = pool.poll();
        if (m != null) {
        	m.what = what;
        	m.obj =obj;
        	m.priority = priority;
        	m.data = data;
            return m;
        }
		return new Message2(what, obj, priority, data);
    }
	/**
	 * 最大回收池尺寸
	 * MAX_POOL_SIZE
	 */
	private static final int MAX_POOL_SIZE = 15;
	/**
	 * 回收池
	 * pool
	 */
	private static ConcurrentLinkedQueue<Message2> pool = new ConcurrentLinkedQueue<Message2>();
	
	/**
	 * Message types; each value is also the 1-based slot of its listener list.
	 */
	public static final class MessageType {
		public static final int EVENT_INIT = 1;
		public static final int EVENT_CREATE = 2;
		public static final int EVENT_QUIT = 3;
		public static final int EVENT_START = 4;
		public static final int EVENT_STOP = 5;
		public static final int EVENT_PAUSE = 6;
		public static final int EVENT_RESUME = 7;
		public static final int EVENT_DESTROY = 8;
		public static final int EVENT_TICK = 9;
		public static final int EVENT_CLEAR = 10;
		
		/**
		 * The array length sizes the dispatcher's listener slots, so a new type must be listed
		 * here and take the next consecutive value.
		 */
		private static final int[] VALUES = new int[]{ 
			EVENT_INIT, EVENT_CREATE, EVENT_QUIT, EVENT_START, EVENT_STOP, EVENT_PAUSE, 
			EVENT_RESUME, EVENT_DESTROY, EVENT_TICK, EVENT_CLEAR 
		};
		
		private MessageType() {
		}

		public static int[] getValues() {
			// A copy is returned so callers cannot change the stored values.
			return VALUES.clone();
		}

	}
}
