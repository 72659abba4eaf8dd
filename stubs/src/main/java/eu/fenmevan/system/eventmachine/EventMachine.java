/* Stand-in for the maker's event machine (not available): runs each stage's handleEvent on a thread of
   its own, one event of its source queue at a time, until stop(). */
package eu.fenmevan.system.eventmachine;

import eu.fenmevan.system.eventmachine.stage.Abstract2wayStage;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class EventMachine {
	static Logger logger = Logger.getLogger(EventMachine.class);

	private final ArrayList<Abstract2wayStage> stages = new ArrayList<Abstract2wayStage>();
	private final ArrayList<Thread> threads = new ArrayList<Thread>();
	private volatile boolean running;

	public synchronized void addStage(Abstract2wayStage stage) {
		stages.add(stage);
	}

	/** Lets the stages run; their threads start with stagesInit(). */
	public synchronized void start() {
		running = true;
	}

	/** Starts one thread for each stage added. */
	public synchronized void stagesInit() {
		for (final Abstract2wayStage stage : stages) {
			Thread t = new Thread(() -> run(stage), stage.getName());
			t.setDaemon(true);
			threads.add(t);
			t.start();
		}
	}

	private void run(Abstract2wayStage stage) {
		while (running) {
			try {
				Object event = stage.getSource().poll(200, TimeUnit.MILLISECONDS);
				if (event != null && running)
					stage.handleEvent(event);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				logger.error("Stage " + stage.getName() + " failed on an event", e);
			}
		}
	}

	/** Ends the threads and stops every stage. */
	public void stop() {
		ArrayList<Abstract2wayStage> toStop;
		synchronized (this) {
			running = false;
			for (Thread t : threads)
				t.interrupt();
			threads.clear();
			toStop = new ArrayList<Abstract2wayStage>(stages);
		}
		for (Abstract2wayStage stage : toStop)
			stage.stop();
	}
}
