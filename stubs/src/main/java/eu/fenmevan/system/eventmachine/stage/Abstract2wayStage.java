/* Stand-in for the maker's event machine (not available): a named stage with a source queue of events
   that its EventMachine hands to handleEvent, and a sink, the source queue of the stage it feeds. */
package eu.fenmevan.system.eventmachine.stage;

import eu.fenmevan.system.communication.net.deprecated.NetIncomingMessage;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class Abstract2wayStage {

	/** A stage's queue of incoming events; it knows its stage. */
	public static class EventQueue extends LinkedBlockingQueue<Object> {
		private static final long serialVersionUID = 1L;
		public final Abstract2wayStage stage;

		EventQueue(Abstract2wayStage stage) {
			this.stage = stage;
		}

		public void enqueue(Object event) {
			add(event);
		}
	}

	protected final String name;
	protected final EventQueue source = new EventQueue(this);
	protected EventQueue sink;

	public Abstract2wayStage(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public EventQueue getSource() {
		return source;
	}

	public void setSink(EventQueue sink) {
		this.sink = sink;
	}

	public abstract void handleEvent(Object event) throws Exception;

	/** Turns the bytes of a message that arrived for this stage into the event it handles. */
	public Object getPayLoad(ByteBuffer bb) {
		return NetIncomingMessage.deserialize(bb);
	}

	/** The kind of event this stage handles; "" for any. */
	public String getHandledEventType() {
		return "";
	}

	public void stop() {
	}
}
