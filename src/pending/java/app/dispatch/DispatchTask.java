package app.dispatch;

import D6.K_2;

public final class DispatchTask extends Task {
    public final Runnable block;

    public DispatchTask(Runnable block, long submitTime, TaskContext taskContext) {
        super(submitTime, taskContext);
        this.block = block;
    }

    @Override
    public void run() {
        try {
            this.block.run();
        } finally {
            this.taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        return "Task[" + K_2.a(this.block) + '@' + K_2.b(this.block) + ", " + this.submitTime + ", " + this.taskContext + ']';
    }
}
