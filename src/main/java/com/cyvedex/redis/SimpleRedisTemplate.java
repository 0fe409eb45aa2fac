/*
 * Runs a callback while holding a Redis lock that is set only if absent and expires after 30
 * seconds. Each call stores a fresh random token under "lock:" plus the key and passes the plain
 * key to the callback. A finally block then removes the lock through a Lua script, but only while
 * the key still holds that call's token, so a lock that expired and was taken by another caller
 * stays in place.
 */
package com.cyvedex.redis;

import com.cyvedex.util.Shift;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.data.redis.core.script.RedisScript;
import org.springframework.stereotype.Component;

@Component
public class SimpleRedisTemplate {

    /**
     * A holder that dies without releasing still frees the key after this many seconds; a callback
     * that runs longer no longer holds the key.
     */
    private static final long LOCK_SECONDS = 30;

    /** 只删除自己持有的锁：比较与删除在Redis里一步完成 */
    private static final RedisScript<Long> RELEASE = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class);

    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * 在Redis分布式锁内执行，执行完释放锁
     */
    public <T> T doInLock(String key, LockCallBack<T> callBack) {
        String lockKey = "lock:" + key;
        String token = UUID.randomUUID().toString();
        Boolean locked = redisTemplate.opsForValue().setIfAbsent(lockKey, token, LOCK_SECONDS, TimeUnit.SECONDS);
        // A null reply from setIfAbsent counts as not locked, the same as a key already taken, and
        // the callback is not run.
        Shift.throwsIfInvalid(!Boolean.TRUE.equals(locked), "操作太频繁，请稍后再试");
        try {
            return callBack.exec(key);
        } finally {
            redisTemplate.execute(RELEASE, Collections.singletonList(lockKey), token);
        }
    }
}
