/*
 * Keeps a per-key history of variable values in a lazily created singleton that lasts as long as
 * the class is loaded. add records a value, and getValues or iterator return the values for a key.
 * Each key holds at most 40 distinct values in insertion order. Blank values, and keys containing
 * password in any case, are never stored. The action classes read this cache as their first source
 * of choices.
 */
package com.ixmezo.deployments;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

public class DeploymentCache {
    
    private static DeploymentCache instance = null;
    private static final Logger log = Logger.getLogger(DeploymentCache.class);  
   
    ConcurrentHashMap<String,ConcurrentLinkedQueue<String>> cache = null;
    
   private DeploymentCache()
    {
        cache = new ConcurrentHashMap<String,ConcurrentLinkedQueue<String>>();
    }
    
    /**
     * Synchronized so that threads racing on the first call still share a single instance.
     */
    public static synchronized DeploymentCache getInstance()
    {
        if (instance == null)
        {
            instance = new DeploymentCache();
        }
        
        return instance;
    }
    
    public void add(String key, String value)
    {
        if (value != null && value.trim().length() != 0 )
        {
            if (key.toLowerCase().contains("password"))
                return;
            
            
            synchronized (cache) 
            {
                ConcurrentLinkedQueue<String> values =cache.get(key);
                      

                if ( values == null )
                {
                    values = new ConcurrentLinkedQueue<String>();
                }

                // A repeated value is neither added again nor moved, so the queue keeps
                // first-insertion order. The 41st distinct value therefore evicts the earliest one
                // first added.
                if (!values.contains(value)) 
                {
                    values.add(value);
                }

                // keep only the most recent 40 values per key
                if (values.size() > 40) 
                {
                    values.poll();
                }

                // The lock on cache makes the get, create and put one step among callers of add,
                // so two adders cannot each install a separate new queue.
                cache.put(key, values);
                
                log.info("Added to cache "+key);
                
                
            }
            
           
            
        }
    }
    
    /**
     * Throws NullPointerException for a key that was never added, whereas getValues returns null
     * for it.
     */
    public Iterator iterator(String key)
    {
        return cache.get(key).iterator(); 
    }

    public ConcurrentLinkedQueue<String> getValues(String key)
    {
        return cache.get(key); 
    }
    
}
