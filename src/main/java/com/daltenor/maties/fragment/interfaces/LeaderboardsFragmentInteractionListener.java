/*
 * Host contract letting a leaderboards fragment request leaderboard data through a callback.
 */
package com.daltenor.maties.fragment.interfaces;

import com.daltenor.maties.api.dtos.LeaderboardsData;

public interface LeaderboardsFragmentInteractionListener {
    public void requestLeaderboardsList(ApiResponseHandler<LeaderboardsData> listener);
}
