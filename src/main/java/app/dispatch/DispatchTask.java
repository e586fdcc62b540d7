/*
 * Wraps a Runnable as a scheduler Task that carries its submit time and task context; run executes
 * the block and then signals the context's afterTask.
 */
package app.dispatch;

import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.scheduling.Task;
import kotlinx.coroutines.scheduling.TaskContext;

public final class DispatchTask extends Task {
    public final Runnable block;

    public DispatchTask(Runnable block, long submitTime, TaskContext taskContext) {
        super(submitTime, taskContext);
        this.block = block;
    }

    @Override
    public void run() {
        // The finally keeps afterTask paired with every run, so a block that throws still reports
        // completion to its context.
        try {
            this.block.run();
        } finally {
            this.taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        return "Task[" + DebugStringsKt.getClassSimpleName(this.block) + '@' + DebugStringsKt.getHexAddress(this.block) + ", " + this.submissionTime + ", " + this.taskContext + ']';
    }
}
