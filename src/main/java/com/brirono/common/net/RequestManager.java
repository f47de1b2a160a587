/*
 * Each call is recorded in pending before it goes to a three-thread daemon pool. The worker runs
 * the request, builds the callback call and posts it to the main thread, where it runs only if its
 * entry is still in pending. cancel removes entries by sign, so a cancel that comes before the
 * posted runnable runs suppresses the result. Downloads share the pool but are not tracked in
 * pending.
 */
package com.brirono.common.net;

import com.brirono.common.UiHandler;
import com.c.a.e.b;
import com.c.a.e.d;
import com.c.a.e_2;
import com.c.a.g.e;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a small background pool and hands their results to the main thread.
 */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    /**
     * A fourth request waits in the queue until a thread is free. Daemon threads do not keep the
     * process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "request");
        thread.setDaemon(true);
        return thread;
    });
    /** Requests not answered yet: {sign, callback}. */
    private final List<Object[]> pending = new ArrayList<>();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public <T> void execute(e<T> request, ResponseCallback<T> callback) {
        execute(0, request, callback);
    }

    public <T> void execute(int what, e<T> request, ResponseCallback<T> callback) {
        // List.remove matches arrays by identity, so two calls with the same request stay separate
        // entries.
        Object[] call = {request.getSign(), callback};
        synchronized (pending) {
            pending.add(call);
        }
        executor.execute(() -> {
            Runnable answer = perform(request, callback);
            UiHandler.getHandler().post(() -> {
                boolean live;
                synchronized (pending) {
                    // The check and the removal happen under the lock. Either cancel removed the
                    // entry first, and nothing is delivered, or this removes it and cancel finds
                    // nothing.
                    live = pending.remove(call);
                }
                if (live) {
                    answer.run();
                }
            });
        });
    }

    private <T> Runnable perform(e<T> request, ResponseCallback<T> callback) {
        try {
            T result = request.perform();
            // A failed ApiResponse becomes onFailure with its code and message, so onResult only
            // receives successes.
            if (result instanceof ApiResponse && !((ApiResponse<?>) result).isSuccess()) {
                ApiResponse<?> failed = (ApiResponse<?>) result;
                return () -> callback.onFailure(failed.getErrorCode(), failed.getErrorMsg());
            }
            return () -> callback.onResult(result);
        } catch (Exception ex) {
            // Any exception, including a parse failure, is reported with code "-1". The message
            // falls back to toString when it is null.
            String message = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            return () -> callback.onFailure("-1", message);
        }
    }

    /** Runs the download; the listener is called on the main thread. */
    public void download(int what, d download, b listener) {
        // Each listener call is reposted to the main thread. The download itself runs on the same
        // pool as the requests.
        b onMain = new b() {
            @Override
            public void a(int what) {
                UiHandler.getHandler().post(() -> listener.a(what));
            }

            @Override
            public void a(int what, boolean isDownloaded, long fileSize, e_2 headers, long downloadSize) {
                UiHandler.getHandler().post(() -> listener.a(what, isDownloaded, fileSize, headers, downloadSize));
            }

            @Override
            public void a(int what, Exception ex) {
                UiHandler.getHandler().post(() -> listener.a(what, ex));
            }

            @Override
            public void a(int what, int progress, long fileSize, long totalSize) {
                UiHandler.getHandler().post(() -> listener.a(what, progress, fileSize, totalSize));
            }

            @Override
            public void a(int what, String outFilePath) {
                UiHandler.getHandler().post(() -> listener.a(what, outFilePath));
            }
        };
        executor.execute(() -> download.download(what, onMain));
    }

    /** Requests with this sign get no callback any more; true when one was still waiting. */
    public boolean cancel(Object sign) {
        List<ResponseCallback<?>> canceled = new ArrayList<>();
        synchronized (pending) {
            for (Iterator<Object[]> it = pending.iterator(); it.hasNext(); ) {
                Object[] call = it.next();
                // Signs are compared by identity (==), not by equals.
                if (call[0] == sign) {
                    it.remove();
                    canceled.add((ResponseCallback<?>) call[1]);
                }
            }
        }
        // Callbacks run after the lock is released, on the caller's thread.
        for (ResponseCallback<?> callback : canceled) {
            callback.onCanceled();
        }
        return !canceled.isEmpty();
    }
}
