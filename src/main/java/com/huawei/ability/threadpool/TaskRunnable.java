/*
 * Task contract with a single no-argument run method.
 */
package com.huawei.ability.threadpool;

public interface TaskRunnable {
    void run();
}
