/*
 * Declares a source that supplies LogisticsData entries and how many there are.
 */
package com.zentaria.andrxiguauser.adapter;

import com.zentaria.andrxiguauser.Model.LogisticsData;

import java.util.List;

/**
 * 节点进度适配器
 */
public interface NodeProgressAdapter {

    List<LogisticsData> getData();
    int getCount();

}
