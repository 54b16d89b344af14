/*
 * Runs tasks on one shared fixed pool with a thread per available processor and keeps their
 * futures so they can be cancelled together. Submitting prunes finished futures, and cancelling
 * interrupts and forgets all tracked ones.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.async;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class ThreadPoolManager {
    public static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private final ExecutorService executorService;
    /**
     * A copy-on-write list, so cancelAllTasks can iterate while other threads submit.
     */
    private final List<Future<?>> futures;
    public ThreadPoolManager() {
        this.executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        this.futures = new CopyOnWriteArrayList<>();
    }
    public void submitTask(Runnable runnable) {
        if(!executorService.isShutdown()){
            Future<?> future = executorService.submit(runnable);
            futures.removeIf(Future::isDone);
            futures.add(future);
        }
    }
    /**
     * Interrupts running tasks; futures of finished tasks are dropped at the next submitTask.
     */
    public void cancelAllTasks(){
        for(Future<?> future:futures){
            future.cancel(true);
        }
        futures.clear();
    }
    public void shutdown(){
        // Interrupts running tasks and discards queued ones; later submitTask calls then see
        // isShutdown and do nothing.
        executorService.shutdownNow();
        futures.clear();
    }
}
