package com.selnelor.tvsetting.tvlogic;

/**
 * Marks the classes that work on setting item ids.
 */
public interface IdInterface {
}
