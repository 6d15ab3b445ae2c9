/*
 * An empty interface that declares no constants and no methods.
 */
package com.dobao.net.task;

public interface IDBConstantURL {
}
