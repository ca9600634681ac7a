/*
 * Holds one fixture as read from JSON by Jackson, plus flags the app sets for display. Snake-case
 * keys such as fixture_title map onto fields through @JsonProperty. Unknown keys are ignored, so
 * extra fields from the server do not break parsing. The static getFuturePlaceholder builds a
 * synthetic fixture that carries a label instead of match data and is marked by isLabel; its label
 * is the no_upcoming_games string.
 */
package com.daltenor.maties.api.dtos;

import android.app.Activity;

import com.daltenor.maties.R;
import com.daltenor.maties.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Fixture extends BaseDto {

    private int id;

    @JsonProperty("fixture_title")
    private String fixtureTitle;

    private String opponent;

    @JsonProperty("host_type")
    private String hostType;

    @JsonProperty("match_type")
    private String matchType;

    /**
     * Kept as the raw string. getFuturePlaceholder writes it in the yyyy-MM-dd HH:mm pattern, so
     * readers should expect that form at least for placeholders.
     */
    private String date;

    private Team subjectTeam;

    /**
     * Integer rather than int, so a fixture with no result yet can hold null, which stays distinct
     * from a real score of 0.
     */
    @JsonProperty("home_final_score")
    private Integer homeFinalScore;

    @JsonProperty("away_final_score")
    private Integer awayFinalScore;

    @JsonProperty("opponent_fg_colour")
    private String opponentFgColour;

    @JsonProperty("opponent_bg_colour")
    private String opponentBgColour;

    private String label;

    /**
     * These boxed flags start as false, so their getters return false rather than null unless a
     * setter is given null.
     */
    private Boolean isPast = false;
    private Boolean isCurrent = false;

    /**
     * Set to true by getFuturePlaceholder to mark a fixture that carries a label instead of a real
     * match.
     */
    private Boolean isLabel = false;

    /**
     * getters and setters
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFixtureTitle() {
        return fixtureTitle;
    }

    public void setFixtureTitle(String fixtureTitle) {
        this.fixtureTitle = fixtureTitle;
    }

    public String getOpponent() {
        return opponent;
    }

    public void setOpponent(String opponent) {
        this.opponent = opponent;
    }

    public String getHostType() {
        return hostType;
    }

    public void setHostType(String hostType) {
        this.hostType = hostType;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Team getSubjectTeam() {
        return subjectTeam;
    }

    public void setSubjectTeam(Team subjectTeam) {
        this.subjectTeam = subjectTeam;
    }

    public Integer getHomeFinalScore() {
        return homeFinalScore;
    }

    public void setHomeFinalScore(Integer homeFinalScore) {
        this.homeFinalScore = homeFinalScore;
    }

    public Integer getAwayFinalScore() {
        return awayFinalScore;
    }

    public void setAwayFinalScore(Integer awayFinalScore) {
        this.awayFinalScore = awayFinalScore;
    }

    public String getOpponentFgColour() {
        return opponentFgColour;
    }

    public void setOpponentFgColour(String opponentFgColour) {
        this.opponentFgColour = opponentFgColour;
    }

    public String getOpponentBgColour() {
        return opponentBgColour;
    }

    public void setOpponentBgColour(String opponentBgColour) {
        this.opponentBgColour = opponentBgColour;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Boolean getPast() {
        return isPast;
    }

    public void setPast(Boolean past) {
        isPast = past;
    }

    public Boolean getCurrent() {
        return isCurrent;
    }

    public void setCurrent(Boolean current) {
        isCurrent = current;
    }

    public void setIsLabel(Boolean label) {
        isLabel = label;
    }

    public Boolean getIsLabel() {
        return isLabel;
    }

    /**
     * Needs an Activity only to resolve the no_upcoming_games string resource. The other fields
     * are filled with fixed values so the object is usable without server data.
     */
    public static Fixture getFuturePlaceholder(Activity activity) {
        Fixture labelFixture = new Fixture();
        labelFixture.setLabel(activity.getString(R.string.no_upcoming_games));

        Date now = new Date();
        // A new formatter is made on each call, and it uses the device's default locale and time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // Formats DateUtil.addDays(now, 1) to a 16-character yyyy-MM-dd HH:mm string, with seconds
        // dropped.
        labelFixture.setDate(sdf.format(DateUtil.addDays(now, 1)));

        labelFixture.setHostType("away");
        // An empty Team rather than null, so code that reads the subject team from the placeholder
        // gets an object.
        labelFixture.setSubjectTeam(new Team());
        labelFixture.setOpponent("p");
        labelFixture.setIsLabel(true);
        return labelFixture;
    }

    /**
     * Lists every field, including the three flags, for logging.
     */
    @Override
    public String toString() {
        return "Fixture{" +
                "id=" + id +
                ", fixtureTitle='" + fixtureTitle + '\'' +
                ", opponent='" + opponent + '\'' +
                ", hostType='" + hostType + '\'' +
                ", matchType='" + matchType + '\'' +
                ", date='" + date + '\'' +
                ", subjectTeam=" + subjectTeam +
                ", homeFinalScore=" + homeFinalScore +
                ", awayFinalScore=" + awayFinalScore +
                ", opponentFgColour='" + opponentFgColour + '\'' +
                ", opponentBgColour='" + opponentBgColour + '\'' +
                ", label='" + label + '\'' +
                ", isPast=" + isPast +
                ", isCurrent=" + isCurrent +
                ", isLabel=" + isLabel +
                '}';
    }
}
