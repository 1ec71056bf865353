/*
 * A process-wide singleton, created when the class loads, that maps a class object to one service;
 * every method locks on the instance.
 */
package app.services;

import java.util.Collection;
import java.util.HashMap;

/**
 * The one registry of the game's services, looked up by their class.
 */
public final class ServiceRegistry {

    private static final ServiceRegistry instance = new ServiceRegistry();

    private final HashMap services = new HashMap();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return instance;
    }

    /**
     * A later registration for the same class replaces the earlier one.
     */
    public final synchronized void register(final Class serviceClass, final Object service) {
        this.services.put(serviceClass, service);
    }

    /**
     * Lookups use the exact class given at registration, so a service registered under an
     * interface is not found by its implementation class, and an unknown class gives null.
     */
    public final synchronized Object get(final Class serviceClass) {
        return this.services.get(serviceClass);
    }

    public final synchronized Collection getServices() {
        // Returns the map's live values view rather than a copy, so later registrations show up in
        // it.
        return this.services.values();
    }

}
