/*
 * Stand-in for KJFrame's HttpConfig. The code sets cacheTime to 0 every time; nothing is cached.
 */
package org.kymjs.kjframe.http;

public class HttpConfig {

    /** Connect and read timeout, in milliseconds. */
    public static final int TIMEOUT = 10000;

    /** Minutes a reply may be cached; no cache is kept. */
    public int cacheTime = 5;
}
