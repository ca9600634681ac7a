/*
 * Shows a team's fixtures in a RecyclerView as one flat sequence: past fixtures, then an optional
 * current fixture, then future fixtures. getItem maps a position into that sequence, and
 * onBindViewHolder passes the fixture to a Holder. Holder.update then builds either a label-only
 * row or a full match row with date, time or score, a bold winner, an in-progress state near
 * kickoff, and an emblem or coloured initial for each side. The setters copy the past and future
 * lists. After calling them, callers must notify the adapter themselves before RecyclerView
 * redraws.
 */
package com.daltenor.maties.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenor.maties.R;
import com.daltenor.maties.api.dtos.Fixture;
import com.daltenor.maties.util.ColorUtil;
import com.daltenor.maties.util.DateUtil;
import com.daltenor.maties.util.DrawableUtil;
import com.daltenor.maties.widget.CircularTextView2;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TeamFixturesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Item types (Past Fixtures, Future Fixtures)
    private static final int TYPE_PAST = 1;
    private static final int TYPE_FUTURE = 2;

    private List<Fixture> pastFixtures;
    private Fixture currentFixture;
    private List<Fixture> futureFixtures;

    private Context mContext;
    /**
     * Overwritten by every onCreateViewHolder call, so it only ever refers to the most recently
     * created holder.
     */
    private Holder holder;

    public TeamFixturesListAdapter(List<Fixture> pastFixtures, List<Fixture> futureFixtures, Fixture currentFixture, Context context) {
        this.setPastFixtures(pastFixtures);
        this.setFutureFixtures(futureFixtures);
        this.setCurrentFixture(currentFixture);

        this.mContext = context;
    }

    public void setPastFixtures(List<Fixture> fixtures) {
        // The list is copied, so later changes to the caller's list are not seen here; a null
        // argument makes the ArrayList constructor throw NullPointerException.
        this.pastFixtures = new ArrayList<Fixture>(fixtures);
    }

    public void setFutureFixtures(List<Fixture> fixtures) {
        this.futureFixtures = new ArrayList<Fixture>(fixtures);
    }

    /**
     * A null fixture means there is no current slot: getCurrentFixtureCount returns 0 and getItem
     * goes straight from past to future fixtures.
     */
    public void setCurrentFixture(Fixture fixture) {
        this.currentFixture = fixture;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored, so every position, label rows included, uses list_item_fixture.
        // attachToRoot is false because RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_fixture, viewGroup, false);
        holder = new Holder(itemView, mContext);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Fixture item = getItem(position);
        ((Holder) viewHolder).setFixture(item);
        ((Holder) viewHolder).update();
    }

    @Override
    public int getItemCount() {
        return this.getFutureFixturesCount() + this.getPastFixturesCount() + this.getCurrentFixtureCount();
    }

    public int getFutureFixturesCount() {
        return this.futureFixtures.size();
    }

    public int getPastFixturesCount() {
        return this.pastFixtures.size();
    }

    public int getCurrentFixtureCount() {
        return this.currentFixture == null ? 0 : 1;
    }

    public Fixture getItem(int position) {
        // The offset skips the slot taken by the current fixture. With 3 past fixtures, a current
        // one and 2 future ones, positions 0 to 2 are past, 3 is current, 4 maps to
        // futureFixtures.get(4 - 3 - 1) = 0 and 5 maps to 1. Without a current fixture, position 3
        // maps to futureFixtures.get(0).
        int offset = this.currentFixture == null ? 0 : -1;
        Fixture item;
        if (position < this.getPastFixturesCount())
            item = this.pastFixtures.get(position);
        else if (position == this.getPastFixturesCount() && this.currentFixture != null)
            item = this.currentFixture;
        else
            item = this.futureFixtures.get(position - this.pastFixtures.size() + offset);
        return item;
    }

    /**
     * Caches every child view of a fixture row once. It then re-renders the row from whichever
     * fixture setFixture last gave it, so update must follow setFixture on each bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        private LinearLayout containerOptionalLabel;
        private LinearLayout containerHomeEmblem;
        private LinearLayout containerAwayEmblem;
        private LinearLayout containerHomeCircle;
        private LinearLayout containerAwayCircle;
        private RelativeLayout containerItem;
        private LinearLayout containerScore;
        private LinearLayout containerTime;

        private CircleImageView homeEmblem;
        private CircleImageView awayEmblem;
        private CircularTextView2 homeCircle;
        private CircularTextView2 awayCircle;

        private TextView optionalLabel;
        private TextView homeTeamScore;
        private TextView awayTeamScore;
        private TextView title;
        private TextView date;
        private TextView time;
        private TextView homeTeamName;
        private TextView awayTeamName;

        private Fixture fixture;
        private Context mContext;

        public Holder(View itemView, Context context) {
            super(itemView);
            this.mContext = context;
            initView(itemView);
        }

        private void initView(View v) {
            this.containerItem = (RelativeLayout) v.findViewById(R.id.item_container);
            this.containerOptionalLabel = (LinearLayout) v.findViewById(R.id.container_optional_label);
            this.optionalLabel = (TextView) v.findViewById(R.id.optional_label);
            this.containerHomeEmblem = (LinearLayout) v.findViewById(R.id.container_home_emblem);
            this.containerHomeCircle = (LinearLayout) v.findViewById(R.id.container_home_circle);
            this.containerAwayEmblem = (LinearLayout) v.findViewById(R.id.container_away_emblem);
            this.containerAwayCircle = (LinearLayout) v.findViewById(R.id.container_away_circle);
            this.homeEmblem = (CircleImageView) v.findViewById(R.id.home_team_emblem);
            this.awayEmblem = (CircleImageView) v.findViewById(R.id.away_team_emblem);
            this.homeCircle = (CircularTextView2) v.findViewById(R.id.home_team_circle);
            this.awayCircle = (CircularTextView2) v.findViewById(R.id.away_team_circle);
            this.homeTeamName = (TextView) v.findViewById(R.id.home_team_name);
            this.awayTeamName = (TextView) v.findViewById(R.id.away_team_name);
            this.containerScore = (LinearLayout) v.findViewById(R.id.container_score);
            this.containerTime = (LinearLayout) v.findViewById(R.id.container_time);
            this.homeTeamScore = (TextView) v.findViewById(R.id.home_team_score_field);
            this.awayTeamScore = (TextView) v.findViewById(R.id.away_team_score_field);
            this.title = (TextView) v.findViewById(R.id.title);
            this.date = (TextView) v.findViewById(R.id.date);
            this.time = (TextView) v.findViewById(R.id.time);
        }

        public void setFixture(Fixture fixture) {
            this.fixture = fixture;
        }

        /**
         * With no fixture set, the method returns early and the row keeps whatever it showed from
         * its previous binding.
         */
        public void update() {
            if (this.fixture == null)
                return;
            else if (this.fixture.getIsLabel()) {
                containerItem.setVisibility(View.GONE);

                optionalLabel.setText(fixture.getLabel());
                containerOptionalLabel.setVisibility(View.VISIBLE);
                containerTime.setVisibility(View.GONE);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) containerOptionalLabel.getLayoutParams();
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, DrawableUtil.convertDpToPixel(16));
                lp.width = DrawableUtil.convertDpToPixel(140);

            } else {
                containerItem.setVisibility(View.VISIBLE);
                containerOptionalLabel.setVisibility(View.VISIBLE);
                containerTime.setVisibility(View.VISIBLE);
                // noScores becomes true only when a host type is set and either final score is
                // missing. The score fields are written only when both scores exist.
                Boolean noScores = false;
                if (fixture.getHostType() != null) {
                    if (fixture.getAwayFinalScore() == null || fixture.getHomeFinalScore() == null) {
                        noScores = true;
                    } else {
                        homeTeamScore.setText("" + fixture.getHomeFinalScore());
                        awayTeamScore.setText("" + fixture.getAwayFinalScore());
                    }
                }

                // fixture.getDate() must hold a date part and a time part separated by whitespace,
                // and the time needs at least two colon-separated fields; otherwise the array
                // indexing throws. Only hours and minutes are shown, so a time of 14:30:00
                // displays as 14:30.
                String[] splitDate = fixture.getDate().split("\\s+");
                String[] splitTime = splitDate[1].split(":");
                String dateString = DateUtil.getFormattedDateFromString(splitDate[0]);
                date.setText(dateString);
                // A past fixture with scores shows the score block. Every other fixture shows its
                // kickoff time in a faded colour.
                if (fixture.getPast() && !noScores) {
                    time.setVisibility(View.GONE);
                    containerScore.setVisibility(View.VISIBLE);
                } else {
                    time.setText(splitTime[0] + ":" + splitTime[1]);
                    time.setTextColor(ColorUtil.getColor(mContext, R.color.black_26_opacity));
                    time.setVisibility(View.VISIBLE);
                    containerScore.setVisibility(View.GONE);
                }
                // Both names are reset to normal weight first, because a recycled holder may still
                // carry a bold name from another fixture.
                homeTeamName.setTypeface(Typeface.create(homeTeamName.getTypeface(), Typeface.NORMAL));
                awayTeamName.setTypeface(Typeface.create(awayTeamName.getTypeface(), Typeface.NORMAL));
                // Only current or past fixtures with both final scores get a bold winner. In a
                // draw both names stay normal.
                if (fixture.getCurrent() || fixture.getPast()) {
                    if (fixture.getAwayFinalScore() != null && fixture.getHomeFinalScore() != null) {
                        if (fixture.getAwayFinalScore() > fixture.getHomeFinalScore()) {
                            awayTeamName.setTypeface(awayTeamName.getTypeface(), Typeface.BOLD);
                            homeTeamName.setTypeface(Typeface.create(homeTeamName.getTypeface(), Typeface.NORMAL));
                        } else if (fixture.getAwayFinalScore() < fixture.getHomeFinalScore()) {
                            homeTeamName.setTypeface(homeTeamName.getTypeface(), Typeface.BOLD);
                            awayTeamName.setTypeface(Typeface.create(awayTeamName.getTypeface(), Typeface.NORMAL));
                        }
                    }
                }
                // A current fixture counts as in progress when its parsed date is less than one
                // hour before or after now. For example, a kickoff 40 minutes ago gives 40 < 60
                // and is in progress, while one 90 minutes ago is not. A date exactly equal to now
                // is neither after nor before, and a parse failure only prints the stack trace, so
                // both leave inProgress false.
                if (fixture.getCurrent()) {
                    boolean inProgress = false;
                    SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                    try {
                        Date currentFixtureDate = formatterIn.parse(fixture.getDate());
                        Date rightNow = new Date();
                        Long oneHour = 60 * 60 * 1000L;

                        if (currentFixtureDate.after(rightNow)) {
                            if (currentFixtureDate.getTime() - rightNow.getTime() < oneHour)
                                inProgress = true;
                        } else if (currentFixtureDate.before(rightNow)) {
                            if (rightNow.getTime() - currentFixtureDate.getTime() < oneHour)
                                inProgress = true;
                        }
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }
                    if (inProgress) {
                        containerScore.setVisibility(View.GONE);
                        time.setText(mContext.getString(R.string.in_progress));
                        time.setTextColor(ColorUtil.getColor(mContext, R.color.colorAccent));
                        time.setVisibility(View.VISIBLE);
                        // setLabel changes the fixture object itself. The label check at the end
                        // of update then shows the ongoing text, and the fixture still carries
                        // that label on later binds.
                        fixture.setLabel(mContext.getString(R.string.ongoing));
                    }
                }

                // When the subject team is away, its emblem goes on the away side and the
                // opponent's initial circle goes on the home side; otherwise the layout is
                // mirrored. The sides in use start INVISIBLE so they keep their space, and they
                // become VISIBLE only when an emblem URL or both opponent colours are present. The
                // unused variant on each side is GONE.
                if ("away".equals(fixture.getHostType())) {
                    containerAwayEmblem.setVisibility(View.INVISIBLE);
                    containerAwayCircle.setVisibility(View.GONE);

                    containerHomeEmblem.setVisibility(View.GONE);
                    containerHomeCircle.setVisibility(View.INVISIBLE);

                    if (fixture.getSubjectTeam().getEmblem() != null && !fixture.getSubjectTeam().getEmblem().isEmpty()) {
                        containerAwayEmblem.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(fixture.getSubjectTeam().getEmblem(), awayEmblem);
                    }
                    // substring(0, 1) needs a non-empty opponent name. Color.parseColor throws
                    // IllegalArgumentException for any colour string it cannot parse.
                    homeCircle.setText(fixture.getOpponent().substring(0, 1).toUpperCase());
                    if (fixture.getOpponentBgColour() != null && fixture.getOpponentFgColour() != null && !fixture.getOpponentBgColour().isEmpty() && !fixture.getOpponentFgColour().isEmpty()) {
                        containerHomeCircle.setVisibility(View.VISIBLE);
                        homeCircle.setColour(Color.parseColor(fixture.getOpponentBgColour()));
                        homeCircle.setTextColor(Color.parseColor(fixture.getOpponentFgColour()));
                    }
                } else {
                    containerAwayCircle.setVisibility(View.INVISIBLE);
                    containerAwayEmblem.setVisibility(View.GONE);

                    containerHomeCircle.setVisibility(View.GONE);
                    containerHomeEmblem.setVisibility(View.INVISIBLE);

                    if (fixture.getSubjectTeam().getEmblem() != null && !fixture.getSubjectTeam().getEmblem().isEmpty()) {
                        containerHomeEmblem.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(fixture.getSubjectTeam().getEmblem(), homeEmblem);
                    }
                    awayCircle.setText(fixture.getOpponent().substring(0, 1).toUpperCase());
                    if (fixture.getOpponentBgColour() != null && fixture.getOpponentFgColour() != null && !fixture.getOpponentBgColour().isEmpty() && !fixture.getOpponentFgColour().isEmpty()) {
                        containerAwayCircle.setVisibility(View.VISIBLE);
                        awayCircle.setColour(Color.parseColor(fixture.getOpponentBgColour()));
                        awayCircle.setTextColor(Color.parseColor(fixture.getOpponentFgColour()));
                    }
                }
                // The names follow the same home/away placement as the emblems and circles above.
                if ("away".equals(fixture.getHostType())) {
                    awayTeamName.setText(fixture.getSubjectTeam().getName());
                    homeTeamName.setText(fixture.getOpponent());
                } else {
                    homeTeamName.setText(fixture.getSubjectTeam().getName());
                    awayTeamName.setText(fixture.getOpponent());
                }
                title.setText(fixture.getFixtureTitle());
                // A null label hides the label container, even though it was made visible at the
                // start of this branch.
                if (fixture.getLabel() != null) {
                    optionalLabel.setText(fixture.getLabel());
                } else {
                    containerOptionalLabel.setVisibility(View.GONE);
                }
            }
        }
    }
}
