/*
 * Shows tweets in a RecyclerView. Each row is bound through a Holder, which renders the tweet body
 * with hashtags turned into accent-coloured links, along with the account name, the @handle and
 * the tweet's age. The row's share, retweet, like and handle taps are handed to CommonUtil. The
 * list is stored by reference, so setNews swaps it without copying, and the caller must notify the
 * adapter before the view redraws.
 */
package com.daltenor.maties.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenor.maties.R;
import com.daltenor.maties.api.dtos.Twitter;
import com.daltenor.maties.util.ColorUtil;
import com.daltenor.maties.util.CommonUtil;
import com.daltenor.maties.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TeamNewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
   	private List<Twitter> news;
	private Context mContext;
	private Holder holder;
    
	public TeamNewsListAdapter(List<Twitter> news, Context context)
	{   
		this.news = news;
		this.mContext = context;
    }
	
    public void setNews(List<Twitter> news)
    {
    	this.news = news;
    }

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_news, viewGroup, false);
        // Overwritten on every call, so the field only ever holds the most recently created
        // holder.
        holder = new Holder(itemView, mContext);
        return holder;
    }
   
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
    	Twitter item = getItem(position);
        ((Holder) viewHolder).setNewsItem(item);
        ((Holder) viewHolder).update();
    }
 
    @Override
    public int getItemCount()
    {
        return news.size();
    }
    
    public Twitter getItem(int position)
    {
    	return news.get(position);
    }

	static class Holder extends RecyclerView.ViewHolder
    {
    	private TextView channelName;
    	private TextView twitterHandle;
    	private TextView bodyContent;
    	private TextView elapsedTime;
        private ImageView actionShare;
        private ImageView actionRetweet;
        private ImageView actionLike;

    	private Twitter newsItem;
    	private Context mContext;

        public Holder(View itemView, Context context) {
            super(itemView);
            this.mContext = context;
            initView(itemView);
        }

        private void initView(View v) {
        	this.channelName = (TextView) v.findViewById(R.id.channel_name);
        	this.twitterHandle = (TextView) v.findViewById(R.id.twitter_handle);
            this.bodyContent = (TextView) v.findViewById(R.id.body_content);
            this.elapsedTime = (TextView) v.findViewById(R.id.elapsed_time);
            this.actionShare = (ImageView) v.findViewById(R.id.action_share);
            this.actionRetweet = (ImageView) v.findViewById(R.id.action_retweet);
            this.actionLike = (ImageView) v.findViewById(R.id.action_like);
        }
   	 
        public void setNewsItem(Twitter item) {
            this.newsItem = item;
        }
        
        /**
         * The body is built as HTML by highlightHashTags before CommonUtil places it in the
         * TextView. Tweets older than one day show a formatted date, and newer ones show whole
         * hours.
         */
        public void update() {
        	String body = highlightHashTags();
        	CommonUtil.setTextViewHTMLForHashTag(bodyContent, body, mContext);
            this.channelName.setText(newsItem.getTwitter_fullname());
            this.twitterHandle.setText("@" + newsItem.getTwitter_username());
            String time;
            Long timeSinceTweet = (new Date().getTime() - newsItem.getCreated_at().getTime());
            // Older tweets show a date, and newer ones show whole hours.
            if(timeSinceTweet > DateUtils.DAY_IN_MILLIS)
            	time = DateUtil.getFormattedDateFromDate(newsItem.getCreated_at(), null);
            else
            {
            	// The divisions on the millisecond count are integer divisions, so the hours are
            	// truncated before Math.round is applied: an age of 5 hours 59 minutes shows 5
            	// hours ago.
            	int hours = Math.round(timeSinceTweet / 1000 / 60 / 60);
            	time = hours + " hours ago";
            }
            this.elapsedTime.setText(time);
            // Each listener reads the holder's newsItem field when the tap happens, so after a
            // recycled holder is rebound, the tap acts on the tweet now shown.
            actionShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.shareTweet(newsItem, mContext);
                }
            });
            actionRetweet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.retweet(newsItem, mContext);
                }
            });
            actionLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.likeTweet(newsItem, mContext);
                }
            });
            twitterHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.twitterChannel(newsItem, mContext);
                }
            });
        }

        /**
         * Splitting the tweet on the hashtag pattern with limit -1 keeps trailing empty strings,
         * so parts always has one more entry than there are matches. Each part i is followed by
         * the link built from match i. For example, Go #team now splits into Go and now around
         * #team and becomes Go <a href='team'><font color='accent'>#team</font></a> now.
         */
        private String highlightHashTags()
        {
        	String finalText = "";
            // The mask drops the alpha byte of the accent colour, and the remaining 24 bits are
            // formatted as six upper-case hex digits after a hash sign.
            String accentColor = String.format("#%06X", (0xFFFFFF & ColorUtil.getColor(mContext, R.color.colorAccent)));
            String regex = "\\#[a-zA-Z0-9_]+";
            String[] parts = this.newsItem.getTweet().split(regex, -1);
            List<String> allMatches = new ArrayList<String>();
            Matcher m = Pattern.compile(regex).matcher(this.newsItem.getTweet());
            while (m.find())
            	allMatches.add(m.group());

            
            for(int i = 0; i < parts.length; i++)
            {
            	String withoutHash = i < allMatches.size() ? allMatches.get(i) : "";
            	// The pattern only matches a single leading hash, so the replace strips that hash
            	// for use in the href and the link text.
            	withoutHash = withoutHash.replace("#", "");
            	finalText += parts[i] + (i < allMatches.size() ? "<a href='" + withoutHash + "'><font color='" + accentColor +"'>#" + withoutHash + "</font></a>" : "");
            }
        	return finalText;
        }
    }
}
