/*
 * Keeps MQTT client persistence entries in an in-memory Hashtable, so stored entries last only as
 * long as this object. The table is created in open, which ignores the client id and server URI.
 * Any other method called before open meets a null table and throws NullPointerException. A second
 * open replaces the table and drops its entries, while close only clears entries and leaves the
 * table usable.
 */
package com.lantalio.atom.im.mqtt.persistence;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttPersistable;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

public class MemoryPersistence implements MqttClientPersistence {
    private Hashtable table;

    public void close() throws MqttPersistenceException {
        table.clear();
    }

    public void clear() throws MqttPersistenceException {
        table.clear();
    }

    public boolean containsKey(String key) throws MqttPersistenceException {
        return table.containsKey(key);
    }

    public MqttPersistable get(String key) throws MqttPersistenceException {
        // Hashtable.get returns null for a missing key, so a missing key yields null rather than
        // an exception.
        return (MqttPersistable) table.get(key);
    }

    public Enumeration keys() throws MqttPersistenceException {
        return table.keys();
    }

    public void open(String clientId, String serverURI)
            throws MqttPersistenceException {
        table = new Hashtable();
    }

    public void put(String key, MqttPersistable persistable)
            throws MqttPersistenceException {
        // Hashtable rejects null keys and values with a NullPointerException, and a key already
        // present is overwritten.
        table.put(key, persistable);
    }

    public void remove(String key) throws MqttPersistenceException {
        table.remove(key);
    }
}
