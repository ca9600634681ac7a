/*
 * Holds one tweet as Jackson binds it. CommonUtil builds the share, retweet, like and channel
 * links from its text, id and username.
 */
package com.daltenor.maties.api.dtos;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One tweet of a team channel. The id (a string, tweet ids overflow int) is what the retweet and
 * like links need.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Twitter extends BaseDto {

    private String id;
    private String twitter_fullname;
    /**
     * Appended unencoded to the Twitter base URL by CommonUtil.twitterChannel to form the channel
     * link.
     */
    private String twitter_username;
    /**
     * When read through Mapper, this is parsed with the shared "yyyy-MM-dd HH:mm:ss" format in the
     * default time zone, and a value in another shape fails the whole parse.
     */
    private Date created_at;
    /**
     * CommonUtil.shareTweet URL-encodes this into the compose link.
     */
    private String tweet;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTwitter_fullname() {
        return twitter_fullname;
    }

    public void setTwitter_fullname(String twitter_fullname) {
        this.twitter_fullname = twitter_fullname;
    }

    public String getTwitter_username() {
        return twitter_username;
    }

    public void setTwitter_username(String twitter_username) {
        this.twitter_username = twitter_username;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public String getTweet() {
        return tweet;
    }

    public void setTweet(String tweet) {
        this.tweet = tweet;
    }
}
