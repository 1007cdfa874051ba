/*
 * Composes the registered HttpHandler instances into one NextHttpHandler chain that ends in the
 * default handler. use and unuse change the list under the write lock and then rebuild the chain.
 * getHandler returns the chain built last, so callers must fetch it again after a change.
 */
package com.privilia.ads.sdk.http;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HandlerManager {
    private final ArrayList<HttpHandler> handlers = new ArrayList<>();

    private ReentrantReadWriteLock rwlock = new ReentrantReadWriteLock();

    private NextHttpHandler handler;

    private NextHttpHandler defaultHandler;

    public HandlerManager(NextHttpHandler defaultHandler)
    {
        this.defaultHandler = defaultHandler;
        this.handler = defaultHandler;
    }

    public NextHttpHandler getHandler()
    {
        return handler;
    }

    private NextHttpHandler getNextHandler(final HttpHandler prev, final NextHttpHandler next)
    {
        return (req) -> prev.handle(req, next);
    }

    private void rebuildHandler()
    {
        NextHttpHandler _handler = defaultHandler;
        rwlock.readLock().lock();
        // Wrapping from the last handler back to the first makes the first one added run
        // outermost. With A then B, a request goes to A, whose next is B, whose next is the
        // default handler.
        for (int i = this.handlers.size() - 1; i >= 0; --i) {
            _handler = getNextHandler(this.handlers.get(i), _handler);
        }
        rwlock.readLock().unlock();

        this.handler = _handler;
    }

    public void use(HttpHandler httpHandler)
    {
        rwlock.writeLock().lock();
        this.handlers.add(httpHandler);
        rwlock.writeLock().unlock();

        rebuildHandler();
    }

    public void unuse(HttpHandler httpHandler)
    {
        boolean changed;
        rwlock.writeLock().lock();
        // Removes only the first matching entry; if nothing was removed, the chain is not rebuilt.
        changed = this.handlers.remove(httpHandler);
        rwlock.writeLock().unlock();

        if (changed) {
            rebuildHandler();
        }
    }
}
