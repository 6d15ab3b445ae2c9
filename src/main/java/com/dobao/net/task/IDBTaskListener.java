/*
 * The three callbacks that DBTask calls in order: before, during and after its background work.
 */
package com.dobao.net.task;

public interface IDBTaskListener {

    void onPreExcute();

    void onDoInBackground();

    void onPostExcute();
}
