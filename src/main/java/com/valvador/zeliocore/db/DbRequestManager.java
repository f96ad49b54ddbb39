/*
 * Serializes database work for one DatabaseId onto a background thread. Public methods build a
 * Request, add it to a concurrent FIFO queue and make sure a RequestThread is running. That thread
 * drains the queue one request at a time, calls the DAO and hands the result to a callback, either
 * directly or through a Handler on the main looper. Blocking variants pass a waiter callback and
 * park the caller on a ConditionVariable until the callback stores the result and opens it. The
 * thread stops once the queue is empty, and the next enqueue starts a new one.
 */
package com.valvador.zeliocore.db;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valvador.zeliocore.db.entity.Entity;
import com.valvador.zeliocore.db.dao.DAO;
import com.valvador.zeliocore.exception.ResponseException;
import com.valvador.zeliocore.exception.WrappedCoreException;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DbRequestManager {

    private static final String LOG_TAG = "b";

    /**
     * Tells the request thread which DAO call to make; it is also passed to DbEntity.toDaoEntity
     * so a model can shape its row for each operation.
     */
    public enum Operation {
        SELECT,
        INSERT,
        UPDATE,
        DELETE,
        DELETE_ALL,
        QUERY;
    }

    /**
     * One queued unit of work; only the fields its operation uses are filled, e.g. queryName,
     * paramTypes and params for QUERY, or entities for INSERT, UPDATE and DELETE.
     */
    private class Request {

        /**
         * Instantiated once per selected row by selectEntities, so the class needs a public
         * no-argument constructor.
         */
        Class<? extends DbEntity> entityClass;

        /**
         * Held as Object and cast in dispatch to the callback interface matching operation; null
         * means the result is discarded.
         */
        Object callback;

        Operation operation;

        DbEntity[] entities;

        /**
         * Looper.myLooper() of the enqueuing thread, null when that thread has no looper; it is
         * only ever compared with the main looper.
         */
        Looper callerLooper;

        /**
         * True for the blocking calls; together with a main-looper caller it makes dispatch invoke
         * the callback directly on the request thread.
         */
        boolean sameThreadOk;

        /**
         * Must match the DAO method's declared parameter types exactly, since getMethod does no
         * boxing: a long parameter needs long.class, not Long.class.
         */
        Class[] paramTypes;

        Object[] params;

        String queryName;
    }

    public interface SelectCallback {

        void onSelected(List<DbEntity> rows);
    }

    public interface InsertCallback {

        void onInserted(long[] rows);
    }

    public interface UpdateCallback {

        void onUpdated(int rows);
    }

    public interface DeleteCallback {

        void onDeleted(int rows);
    }

    /**
     * Unlike the other callbacks, query failures reach the caller through onError instead of only
     * being logged.
     */
    public interface QueryCallback {

        void onResult(Object result);

        void onError(WrappedCoreException wce);
    }

    private class RequestThread extends Thread {

        /**
         * Only meaningful when read under the manager's monitor, as startRequestThread does; see
         * run() for how it is cleared.
         */
        boolean running = true;

        // Runs the request; the callback is invoked directly when a blocking
        // caller waits on the main thread, otherwise it is posted to the main thread.
        private void dispatch(final Request request) throws ResponseException {

            switch (request.operation) {

                case SELECT: {

                    // A ResponseException from populate leaves dispatch before any callback runs,
                    // and run() logs it.
                    final List entities = selectEntities(request);

                    if (request.callback != null) {

                        // A main-thread caller blocked in signal.block() could not run a callback
                        // posted to mainHandler until the block ended, so the callback is called
                        // here on the request thread; every case below follows the same rule.
                        if (request.callerLooper == Looper.getMainLooper() && request.sameThreadOk) {
                            ((SelectCallback) request.callback).onSelected(entities);
                        } else {
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {

                                    ((SelectCallback) request.callback).onSelected(entities);
                                }
                            });
                        }
                    }

                    break;
                }

                case INSERT: {

                    final long[] ids = executeInsert(request);

                    if (request.callback != null) {

                        if (request.callerLooper == Looper.getMainLooper() && request.sameThreadOk) {
                            ((InsertCallback) request.callback).onInserted(ids);
                        } else {
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {

                                    ((InsertCallback) request.callback).onInserted(ids);
                                }
                            });
                        }
                    }

                    break;
                }

                case UPDATE: {

                    final int count = executeUpdate(request);

                    if (request.callback != null) {

                        if (request.callerLooper == Looper.getMainLooper() && request.sameThreadOk) {
                            ((UpdateCallback) request.callback).onUpdated(count);
                        } else {
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {

                                    ((UpdateCallback) request.callback).onUpdated(count);
                                }
                            });
                        }
                    }

                    break;
                }

                case DELETE: {

                    final int count = executeDelete(request);

                    if (request.callback != null) {

                        if (request.callerLooper == Looper.getMainLooper() && request.sameThreadOk) {
                            ((DeleteCallback) request.callback).onDeleted(count);
                        } else {
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {

                                    ((DeleteCallback) request.callback).onDeleted(count);
                                }
                            });
                        }
                    }

                    break;
                }

                case DELETE_ALL: {

                    // Ignores request.entities and clears the whole table through the DAO.
                    final int count = deleteAllRows();

                    if (request.callback != null) {

                        if (request.callerLooper == Looper.getMainLooper() && request.sameThreadOk) {
                            ((DeleteCallback) request.callback).onDeleted(count);
                        } else {
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {

                                    ((DeleteCallback) request.callback).onDeleted(count);
                                }
                            });
                        }
                    }

                    break;
                }

                case QUERY: {

                    final Object result;

                    try {

                        // Reflection failures, including an exception thrown inside the DAO
                        // method, arrive as WrappedCoreException and go to onError instead of
                        // onResult.
                        result = executeQuery(request);

                    } catch (final WrappedCoreException wce) {

                        if (request.callback == null) {
                            break;
                        }

                        if (request.callerLooper == Looper.getMainLooper() && request.sameThreadOk) {
                            ((QueryCallback) request.callback).onError(wce);
                        } else {
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {

                                    ((QueryCallback) request.callback).onError(wce);
                                }
                            });
                        }

                        break;
                    }

                    // Reached only on success; result is null for a void DAO method, since
                    // Method.invoke returns null then.
                    if (request.callback != null) {

                        if (request.callerLooper == Looper.getMainLooper() && request.sameThreadOk) {
                            Log.d(LOG_TAG, "Invoking on same thread");
                            ((QueryCallback) request.callback).onResult(result);
                        } else {
                            Log.d(LOG_TAG, "Invoking on main thread");
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {

                                    ((QueryCallback) request.callback).onResult(result);
                                }
                            });
                        }
                    }

                    break;
                }
            }
        }

        /**
         * Returns null for a null or empty array so callers can skip the DAO call. The array's
         * runtime component type is the database's entity class, e.g. ControllerSettings[3] for
         * three CONTROLLER_SETTINGS models, so each toDaoEntity result must be an instance of that
         * class or the store throws ArrayStoreException.
         */
        private Entity[] toDaoEntities(DbEntity[] entities, Operation operation) {

            if (entities == null || entities.length == 0) {
                return null;
            }

            Entity[] result = (Entity[]) Array.newInstance(database.getEntityClass(), entities.length);
            int j = 0;

            for (DbEntity entity : entities) {
                result[j++] = entity.toDaoEntity(operation);
            }

            return result;
        }

        private int deleteAllRows() {

            return database.getDao().deleteAll();
        }

        /**
         * Reads every row through selectAll and wraps each one in a fresh instance of
         * request.entityClass filled by populate; the list keeps the DAO's row order and is empty
         * when the table is.
         */
        private List<DbEntity> selectEntities(Request request)
                throws ResponseException {

            List<Entity> daoResult = database.getDao().selectAll();
            List<DbEntity> result = new ArrayList<>();
            DbEntity dbEntity;

            for (Entity daoEntity : daoResult) {

                try {

                    dbEntity = request.entityClass.newInstance();

                } catch (InstantiationException | IllegalAccessException e) {

                    // Turns the reflection failure into an unchecked exception, which run()
                    // catches and logs like any other failed request.
                    throw new IllegalStateException("Define a public parameter-less constructor for "
                            + request.entityClass + " class");
                }

                dbEntity.populate(daoEntity);
                result.add(dbEntity);
            }

            return result;
        }

        /**
         * With no entities the DAO is not called and an empty id array is returned; otherwise the
         * DAO's id array is returned as is.
         */
        private long[] executeInsert(Request request) {

            Entity[] entities = toDaoEntities(request.entities, Operation.INSERT);

            if (entities == null) {
                return new long[0];
            }

            return database.getDao().insert(entities);
        }

        /**
         * Returns 0 for no entities without touching the DAO; otherwise returns the DAO's
         * affected-row count.
         */
        private int executeUpdate(Request request) {

            Entity[] entities = toDaoEntities(request.entities, Operation.UPDATE);

            if (entities == null) {
                return 0;
            }

            return database.getDao().update(entities);
        }

        /**
         * Follows the same empty-input rule as executeUpdate and returns 0.
         */
        private int executeDelete(Request request) {

            Entity[] entities = toDaoEntities(request.entities, Operation.DELETE);

            if (entities == null) {
                return 0;
            }

            return database.getDao().delete(entities);
        }

        // Calls the DAO method with the given name and parameter types by reflection.
        private Object executeQuery(Request request)
                throws WrappedCoreException {

            DAO dao = database.getDao();
            Method method;

            try {

                // getMethod finds only public methods, inherited ones included, on the DAO's
                // runtime class; reflection treats null paramTypes or params as an empty list.
                method = dao.getClass().getMethod(request.queryName, request.paramTypes);

                return method.invoke(dao, request.params);

            } catch (NoSuchMethodException | IllegalAccessException
                    | IllegalArgumentException | InvocationTargetException e) {

                Log.w(LOG_TAG, e);
                throw new WrappedCoreException(e);
            }
        }

        boolean isRunning() {

            return running;
        }

        @Override
        public void run() {

            // Requests run in FIFO order; because a new thread starts only after this one has set
            // running to false, at most one thread polls the queue at a time.
            while (true) {

                Request request;

                // Polling and clearing running under the same monitor as startRequestThread means
                // a request added just after an empty poll either is taken by this thread or finds
                // it stopped and starts another.
                synchronized (DbRequestManager.this) {
                    request = pendingRequests.poll();
                    if (request == null) {
                        running = false;
                        break;
                    }
                }

                try {

                    // A failed request is logged and dropped, and the loop continues with the next
                    // one.
                    dispatch(request);

                } catch (ResponseException | RuntimeException e) {

                    Log.d(LOG_TAG, e.toString());
                }
            }

            running = false;
            Log.d(LOG_TAG, "DBRequestThread ended");
        }
    }

    /**
     * Bridges the callback API to queryBlocking: it stores the outcome and then opens the
     * ConditionVariable, so the woken caller reads a field that is already set.
     */
    private class QueryResultWaiter
            implements QueryCallback {

        ConditionVariable signal;

        WrappedCoreException error;

        Object result;

        public QueryResultWaiter(ConditionVariable signal) {

            this.signal = signal;
        }

        @Override
        public void onError(WrappedCoreException e) {

            error = e;

            if (signal != null) {
                signal.open();
            }
        }

        @Override
        public void onResult(Object result) {

            Log.d(LOG_TAG, "onQueryResult()");
            this.result = result;

            if (signal != null) {
                signal.open();
            }
        }
    }

    /**
     * Plays the same role for insertBlocking, holding the id array.
     */
    private class InsertResultWaiter
            implements InsertCallback {

        ConditionVariable signal;

        WrappedCoreException error;

        long[] ids;

        public InsertResultWaiter(ConditionVariable signal) {

            this.signal = signal;
        }

        @Override
        public void onInserted(long[] ids) {

            this.ids = ids;

            if (signal != null) {
                signal.open();
            }
        }
    }

    /**
     * Plays the same role for updateBlocking, holding the row count.
     */
    private class UpdateResultWaiter
            implements UpdateCallback {

        ConditionVariable signal;

        WrappedCoreException error;

        int count;

        public UpdateResultWaiter(ConditionVariable signal) {

            this.signal = signal;
        }

        @Override
        public void onUpdated(int count) {

            this.count = count;

            if (signal != null) {
                signal.open();
            }
        }
    }

    /**
     * Plays the same role for deleteBlocking, holding the row count.
     */
    private class DeleteResultWaiter
            implements DeleteCallback {

        ConditionVariable signal;

        WrappedCoreException error;

        int count;

        public DeleteResultWaiter(ConditionVariable signal) {

            this.signal = signal;
        }

        @Override
        public void onDeleted(int count) {

            this.count = count;

            if (signal != null) {
                signal.open();
            }
        }
    }

    /**
     * One manager, and so one queue and one request thread, per DatabaseId; getInstance creates
     * each lazily under the class lock.
     */
    private static Map<DatabaseId, DbRequestManager> INSTANCES = new HashMap<>();

    public static synchronized DbRequestManager getInstance(DatabaseId database) {

        DbRequestManager result = INSTANCES.get(database);

        if (result == null) {

            result = new DbRequestManager(database);
            INSTANCES.put(database, result);
        }

        return result;
    }

    private DatabaseId database;

    /**
     * Unbounded and thread-safe, so the enqueue methods add to it without holding the manager's
     * lock.
     */
    private Queue<Request> pendingRequests = new ConcurrentLinkedQueue<>();

    private DbRequestManager(DatabaseId database) {

        this.database = database;
    }

    /**
     * Delivers callbacks on the main thread for asynchronous requests and for blocking callers
     * that are not on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestThread requestThread;

    /**
     * Waits until the request thread has handled the insert. From a non-main thread the callback
     * is posted to the main thread, so the main looper must be free to run it.
     */
    public long[] insertBlocking(DbEntity... entities)
            throws WrappedCoreException {

        ConditionVariable signal = new ConditionVariable();
        InsertResultWaiter waiter = new InsertResultWaiter(signal);

        enqueueInsert(true, waiter, entities);
        signal.block();

        if (waiter.error != null) {
            throw waiter.error;
        }

        return waiter.ids;
    }

    /**
     * Returns the DAO's update count, or 0 when no entities are passed; the waiting rules are
     * those of insertBlocking.
     */
    public int updateBlocking(DbEntity... entities)
            throws WrappedCoreException {

        ConditionVariable signal = new ConditionVariable();
        UpdateResultWaiter waiter = new UpdateResultWaiter(signal);

        enqueueUpdate(true, waiter, entities);
        signal.block();

        if (waiter.error != null) {
            throw waiter.error;
        }

        return waiter.count;
    }

    /**
     * Returns the DAO's delete count, or 0 when no entities are passed; the waiting rules are
     * those of insertBlocking.
     */
    public int deleteBlocking(DbEntity... entities)
            throws WrappedCoreException {

        ConditionVariable signal = new ConditionVariable();
        DeleteResultWaiter waiter = new DeleteResultWaiter(signal);

        enqueueDelete(true, waiter, entities);
        signal.block();

        if (waiter.error != null) {
            throw waiter.error;
        }

        return waiter.count;
    }

    /**
     * sync is false here, so onResult or onError is always posted to the main thread, even when
     * the call comes from it.
     */
    public void queryAsync(QueryCallback callback, String queryName,
                           Class[] paramTypes, Object[] params) {

        enqueueQuery(false, callback, queryName, paramTypes, params);
    }

    /**
     * Returns the DAO method's return value, boxed by reflection for primitives, or throws the
     * WrappedCoreException that was passed to onError.
     */
    public Object queryBlocking(String queryName, Class[] paramTypes,
                                Object[] params) throws WrappedCoreException {

        ConditionVariable signal = new ConditionVariable();
        QueryResultWaiter waiter = new QueryResultWaiter(signal);

        enqueueQuery(true, waiter, queryName, paramTypes, params);
        signal.block();

        if (waiter.error != null) {
            throw waiter.error;
        }

        return waiter.result;
    }

    private void enqueueInsert(boolean sync, InsertCallback callback,
                               DbEntity... entities) {

        Request request = new Request();

        request.sameThreadOk = sync;
        request.callback = callback;
        request.operation = Operation.INSERT;
        request.entities = entities;
        // Captured on the caller's thread; the request thread later compares it with the main
        // looper to choose direct or posted delivery.
        request.callerLooper = Looper.myLooper();

        // Added before startRequestThread, so a running thread either polls it or has already
        // stopped, in which case a new one is started.
        pendingRequests.add(request);

        startRequestThread();
    }

    private void enqueueUpdate(boolean sync, UpdateCallback callback,
                               DbEntity... entities) {

        Request request = new Request();

        request.sameThreadOk = sync;
        request.callback = callback;
        request.operation = Operation.UPDATE;
        request.entities = entities;
        request.callerLooper = Looper.myLooper();

        pendingRequests.add(request);

        startRequestThread();
    }

    private void enqueueDelete(boolean sync, DeleteCallback callback,
                               DbEntity... entities) {

        Request request = new Request();

        request.sameThreadOk = sync;
        request.callback = callback;
        request.operation = Operation.DELETE;
        request.entities = entities;
        request.callerLooper = Looper.myLooper();

        pendingRequests.add(request);

        startRequestThread();
    }

    private void enqueueQuery(boolean sync, QueryCallback callback,
                           String name, Class[] types, Object[] params) {

        Request request = new Request();

        request.sameThreadOk = sync;
        request.callback = callback;
        request.operation = Operation.QUERY;
        request.queryName = name;
        request.paramTypes = types;
        request.params = params;
        request.callerLooper = Looper.myLooper();

        pendingRequests.add(request);

        startRequestThread();
    }

    /**
     * Starts a thread only when none exists or the previous one has found the queue empty and left
     * its loop; it synchronizes on the manager so this check pairs with the poll in run().
     */
    private synchronized void startRequestThread() {

        if (requestThread == null || !requestThread.isRunning()) {

            Log.d(LOG_TAG, "Starting new DBRequestThread");
            requestThread = new RequestThread();
            requestThread.start();

        } else {

            Log.d(LOG_TAG, "DBRequestThread already alive");
        }
    }
}
