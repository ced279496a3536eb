package com.elvalio.itelmobiledialer.appDatabase.entities;

import com.elvalio.itelmobiledialer.appDatabase.UriNotifyEventListener;

/**
 * An entity that writes itself to the app database and tells the listener when a row changed.
 */
public abstract class EntityBase {
    public abstract void save(UriNotifyEventListener uriNotifyEventListener);

    public abstract void delete(UriNotifyEventListener uriNotifyEventListener);

    public abstract void update(UriNotifyEventListener uriNotifyEventListener);
}
