package java.util;

/**
 * This "helper class" implements the timer's task execution thread, which waits
 * for tasks on the timer queue, executes them when they fire, reschedules
 * repeating tasks, and removes cancelled tasks and spent non-repeating tasks
 * from the queue.
 */
class TimerThread extends Thread {
    
    /**
     * Cleared when this thread stops; once false, the main loop exits as soon
     * as the queue is empty.
     */
    boolean newTasksMayBeScheduled = true;

    /**
     * Our Timer's queue
     */
    private TaskQueue queue;

    TimerThread(TaskQueue queue) {
        this.queue = queue;
    }

    /**
     * The main timer loop. (See class comment.)
     */
    private void mainLoop() {
        while (newTasksMayBeScheduled) {
            // Wait for queue to become non-empty
            TimerTask queueBottom;
            boolean taskFired;
            long current, taskTime;
            synchronized (queue) {
                // Loops instead of waiting once, since a wakeup does not guarantee the queue has
                // work; an interrupt is ignored and the condition is rechecked.
                while (queue.isEmpty() && newTasksMayBeScheduled)
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                    }
                // Only reachable with the flag false: the continue re-tests the outer loop
                // condition, which then exits.
                if (queue.isEmpty()) {
                    continue; // Queue is empty and will forever remain; die
                }

                // Queue nonempty; look at earliest task and do the right thing
                queueBottom = queue.getMin();
                // The task lock is held while its state and next time are read and updated, so a
                // concurrent cancel cannot interleave with the decision to fire.
                synchronized (queueBottom.lock) {
                    // State 3: task cancelled
                    if (queueBottom.state == 3) {
                        // Task cancelled; remove it from the bottom of the queue
                        queue.removeMin();
                        continue;
                    }

                    // Reads the clock under the lock; a late thread fires the task at once rather
                    // than skipping it.
                    current = System.currentTimeMillis();
                    taskTime = queueBottom.nextExecutionTime;
                    taskFired = (taskTime <= current);
                    if (taskFired) {
                        // Task fired; non-repeating task, set state 2 (spent)
                        if (queueBottom.period == 0) {
                            queue.removeMin();
                            queueBottom.state = 2;
                        } else {
                            // Repeating task: positive period counts from the scheduled time,
                            // negative period counts from now.
                            queue.rescheduleMin(queueBottom.period >= 0 ? taskTime + queueBottom.period : current
                                    - queueBottom.period);
                        }
                    }
                }
                if (!taskFired) // Task hasn't yet fired; wait
                    try {
                        // Waits at most until the earliest task is due; a newly added earlier task
                        // or a cancel can wake this sooner, and the loop re-examines the minimum.
                        queue.wait(taskTime - current);
                    } catch (InterruptedException e) {
                    }
            }
            // Runs outside both locks so a long task does not block scheduling or cancelling; an
            // exception thrown here ends the loop via run().
            if (taskFired) // Task fired; run it, holding no locks
                queueBottom.run();

            Thread.yield();
        }
    }

    /**
     * Runs the loop and, however it ends (normally or by an exception), leaves the flag false and
     * the queue cleared, so nothing can be scheduled again.
     */
    public void run() {
        try {
            mainLoop();
        } catch (Throwable e) {
            // Someone killed this Thread. Behave as if Timer cancelled
            synchronized (queue) {
                newTasksMayBeScheduled = false;
                queue.clear(); // Eliminate obsolete references
            }
        }

        // Loop ended. Behave as if Timer cancelled
        synchronized (queue) {
            newTasksMayBeScheduled = false;
            queue.clear(); // Eliminate obsolete references
        }
    }
}
