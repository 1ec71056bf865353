/*
 * Chooses the main-thread dispatcher once, during class initialization. It loads every
 * MainDispatcherFactory through ServiceLoader, keeps the one with the highest load priority, and
 * asks it to build MAIN_DISPATCHER from the full list of factories.
 */
package dispatch.internal;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import kotlinx.coroutines.internal.MainDispatcherFactory;

import checks.Preconditions;
import engine.MainThreadDispatcher;
import sequences.ElementSequence;
import sequences.IteratorSequence;
import sequences.OnceSequence;
import sequences.SequenceLists;

public final class MainDispatcherLoader {

    public static final MainThreadDispatcher MAIN_DISPATCHER;

    static {
        String fastServiceLoader = SystemProps.getProperty("kotlinx.coroutines.fast.service.loader");
        if (fastServiceLoader != null) {
            Boolean.parseBoolean(fastServiceLoader);
        }
        MainThreadDispatcher dispatcher;
        try {
            dispatcher = null;
            // Factories are found through the class loader that loaded MainDispatcherFactory
            // itself.
            Iterator iterator = ServiceLoader.load(MainDispatcherFactory.class,
                    MainDispatcherFactory.class.getClassLoader()).iterator();
            Preconditions.checkParameter("<this>", iterator);
            IteratorSequence iteratorSequence = new IteratorSequence(iterator);
            ElementSequence sequence = iteratorSequence;
            // The lazy iterator is wrapped so it can be walked only once, then turned into a list,
            // because the list is scanned for priority and also passed whole to createDispatcher.
            List factories = SequenceLists.toList(
                    !(sequence instanceof OnceSequence) ? new OnceSequence(iteratorSequence) : sequence);

            // Pick the factory with the highest load priority; the first one wins on ties.
            Iterator factoryIterator = factories.iterator();
            Object best;
            if (!factoryIterator.hasNext()) {
                best = null;
            } else {
                best = factoryIterator.next();
                if (factoryIterator.hasNext()) {
                    int bestPriority = ((MainDispatcherFactory) best).getLoadPriority();
                    do {
                        Object candidate = factoryIterator.next();
                        int priority = ((MainDispatcherFactory) candidate).getLoadPriority();
                        // Example: with priorities 1, 5, 5 the second factory is chosen, because
                        // the third is not strictly greater.
                        if (bestPriority < priority) {
                            best = candidate;
                            bestPriority = priority;
                        }
                    } while (factoryIterator.hasNext());
                }
            }
            MainDispatcherFactory factory = (MainDispatcherFactory) best;
            // When no factory was found, this is reported through MainDispatcherErrors.fail with
            // code 3.
            if (factory == null) {
                MainDispatcherErrors.fail(null, 3);
                throw null;
            }
            try {
                dispatcher = factory.createDispatcher(factories);
            } catch (Throwable e) {
                factory.hintOnError();
            }
        } catch (Throwable e) {
            MainDispatcherErrors.fail(e, 2);
            throw null;
        }
        MAIN_DISPATCHER = dispatcher;
    }

}
