/*
 * Serializable data holder carrying one public string field, info, and nothing else.
 */
package com.dalsavex.ui.base;

import java.io.Serializable;

public class AutoModule implements Serializable {

    public String info;
}
