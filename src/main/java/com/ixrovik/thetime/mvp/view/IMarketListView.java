/*
 * Paged market list view that supplies the query inputs: type, user latitude and longitude as
 * strings, and sort field and direction. It also handles item clicks.
 */
package com.ixrovik.thetime.mvp.view;

import com.ixrovik.thetime.mvp.model.MarketList;

public interface IMarketListView extends IBasePullView<MarketList.Market>{

    void onItemClick(MarketList.Market market);

    String getCelebType();

    String getUserLat();

    String getUserLng();

    String getSortDir();

    String getSortBy();
}
