/*
 * Work that SimpleRedisTemplate.doInLock runs under a lock, given the key without its prefix.
 */
package com.cyvedex.redis;

public interface LockCallBack<T> {
    T exec(String key);
}
