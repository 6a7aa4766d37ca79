/*
 * Contract for reading and replacing a map from string keys to integer-indexed string tables.
 */
package com.selnelor.tvsetting.tvlogic;

import java.util.Map;

public interface IndexMapInterface
{
    public Map<String, Map<Integer, String>>  getIndexMap();
    public void setIndexMap(Map<String, Map<Integer, String>> indexMap);

}
