/*
 * Shows one survey's questions, one per ViewPager page, keeps one chosen answer per question and
 * posts all answers when the last page is submitted. onCreate reads the Survey extra, hooks this
 * activity into QuestionLayout as its swipe check, binds the pager adapter to the still-empty
 * views list and requests the question list with "initData" as callback. initData parses each
 * question into questions, and initViewPager inflates one page per question into views, the same
 * list the adapter reads. Taps on options fill questionMap, question id to answer id; onScrolling
 * checks that map for the shown page, gating both leftward swipes and the next button. On the last
 * page the button sends every pair to questionResultUrl, and questionResult swaps in the end
 * screen on success.
 */
package com.galnovik.wireless.hubei.module.menu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问卷调查详情
 * @FileName QuestionActivity.java
 *
 */
@SuppressLint("ResourceAsColor")
public class QuestionActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, QuestionLayout.IScrolling {
	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	/**
	 * Shared by reference with MyPagerAdapter, so pages added here appear after
	 * notifyDataSetChanged; index i holds the page for questions index i.
	 */
	private LinkedList<View> views = new LinkedList<View>();	//滑动布局
	private Survey survey;
	private String questionInfoUrl = "";	//问卷调查详情URL
	/**
	 * Filled by initData in server order; a page's position equals its question's index here.
	 */
	private LinkedList<QuestionInfo> questions = new LinkedList<QuestionInfo>();
	/**
	 * Set only by onPageSelected; read by onClick and onScrolling to find the question on screen.
	 */
	private int currentIndex = 0;
	private String questionResultUrl = "";	// 答案提交URL
	/**
	 * Question id to chosen answer id, one entry per answered question; a later tap on the same
	 * question replaces its entry.
	 */
	private Map<String, String> questionMap = new HashMap<String, String>();
	private QuestionLayout qlContainer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity);
		// The launching intent must carry a Survey under "survey"; initTitle and the URL built
		// below read it at once.
		survey = (Survey) getIntent().getSerializableExtra("survey");
		
		qlContainer = (QuestionLayout) findViewById(R.id.ql_container);
		qlContainer.setScrolling(this);
		initTitle();
		initContent();
		questionInfoUrl = UrlSource.getQuestionInfo(survey.id);
		sendRequestWithDialog(questionInfoUrl, null, "initData");
		questionResultUrl = UrlSource.getQuestionResult();
	}
	
	private void initTitle(){
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.NavigateTitle).text(survey.name);
		mQ.id(R.id.Navigateleft).clicked(this);
		// 问卷人数
		mQ.id(R.id.tv_head).text("已有" + survey.count + "人参与此次问卷调查");
		//下一题
		mQ.id(R.id.Navigaterighttext).visibility(View.VISIBLE);
		mQ.id(R.id.Navigaterighttext).text("下一题");
		mQ.id(R.id.Navigaterighttext).clicked(this);
	}
	
	private void initContent(){
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPagerAdapter = new MyPagerAdapter(views);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch( v.getId() ){
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigaterighttext:
			// Last page: submit only once questionMap holds an entry for each question; keys are
			// question ids, so the sizes match only when every distinct id is answered.
			if( currentIndex == questions.size() - 1){
				if(questionMap.size() == questions.size()){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("QuestionnaireID", survey.id);
					Set<Map.Entry<String, String>> q_set_entry = questionMap.entrySet();
					Iterator<Map.Entry<String, String>> i_set_entry = q_set_entry.iterator();
					// Builds "id:answer," pairs, e.g. entries 7 to 21 and 8 to 30 give
					// "7:21,8:30," and the trailing comma is then cut to "7:21,8:30"; pair order
					// follows HashMap iteration, not question order. A comma is always found
					// because this branch needs at least one question and an entry for each.
					StringBuilder builder = new StringBuilder();
					while (i_set_entry.hasNext()) {
						Map.Entry<String, String> q_entry = i_set_entry.next();
						builder.append(q_entry.getKey())
								.append(":")
								.append(q_entry.getValue())
								.append(",");
					}
					
					map.put("AnswerIds", builder.deleteCharAt(builder.lastIndexOf(",")).toString());
					map.put("userid", "");
					sendRequestWithDialog(questionResultUrl, map, "questionResult");
				}else{
					MakeToast("请检查题目是否答完！");
				}
			}else{
				// onScrolling doubles as the answered check here; moving the pager fires
				// onPageSelected, which updates currentIndex and the button label.
				if(onScrolling()){
					mViewPager.setCurrentItem(currentIndex + 1);
				}else{
					MakeToast("请先答完本题！");
				}
			}
			break;
		}
	}
	
	/**
	 * Handles the submit reply; its name matches the callback string passed in onClick. Only Code
	 * 1 changes the screen: title to the end text, button and question area hidden, result area
	 * shown; any other code leaves the survey open.
	 */
	public void questionResult( String url, JSONObject result, AjaxStatus status ){
		if( url.equals(questionResultUrl) ){
			if( result == null ){
				MakeToast("网络不给力！");
			}else{
				if( result.optInt("Code") == 1 ){
					mQ.id(R.id.NavigateTitle).text("调查结束");
					mQ.id(R.id.Navigaterighttext).visibility(View.GONE);
					mQ.id(R.id.ll_question).visibility(View.GONE);
					mQ.id(R.id.rl_question).visibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Each early return leaves the pager empty. A null result only shows the toast and still falls
	 * through to initViewPager, which adds no page while questions is empty.
	 */
	public void initData( String url, JSONObject result, AjaxStatus status ){
		if( url.equals(questionInfoUrl) ){
			if( result == null ){
				MakeToast("网络不给力！");
			}else{
				if( result.optInt("Code") == 1 ){
					JSONObject jo_que = result.optJSONObject("QuestionnaireInfo");
					JSONArray ja = jo_que.optJSONArray("Questionnaireinfolist");
					if( ja != null ){
						for( int i = 0; i < ja.length(); i++ ){
							JSONObject jo = ja.optJSONObject(i);
							QuestionInfo info = new QuestionInfo(jo);
							questions.add(info);
						}
					}else{
						return;
					}
				}else{
					return;
				}
			}
		}else{
			return;
		}
		
		initViewPager();
	}
	
	private void initViewPager(){
		for( int i = 0; i < questions.size(); i++ ){
			final QuestionInfo info = questions.get(i);
			// Inflated without attaching, since MyPagerAdapter adds and removes pages itself.
			View page = getLayoutInflater().inflate(R.layout.question_pageview, mViewPager, false);
			TextView tvQuestion = (TextView) page.findViewById(R.id.tv_title);
			// Numbers from 1: the first question shows as "1." followed by its text.
			tvQuestion.setText( new StringBuilder().append(i + 1).append(".").append(info.question).toString() );
			
			ListView listView = (ListView) page.findViewById(R.id.list);
			final AnswerAdapter adapter = new AnswerAdapter(info.answers);
			listView.setAdapter(adapter);
			// info and adapter are captured per loop pass, so each page's listener changes only
			// its own question.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick( AdapterView<?> parent,
						View view, int position, long id ){
					// Clears every option first so at most one stays selected per question, then
					// marks the tapped one and redraws the list to switch the radio icons.
					Iterator<QuestionInfo.Answer> iterator_a = info.answers.listIterator();
					while( iterator_a.hasNext() ){
						QuestionInfo.Answer a = iterator_a.next();
						a.isSelect = false;
					}
					QuestionInfo.Answer answer = info.answers.get(position);
					answer.isSelect = true;
					if(questionMap.containsKey(info.id)){
						questionMap.remove(info.id);
						questionMap.put(info.id, answer.id);
					}else{
						questionMap.put(info.id, answer.id);
					}
					adapter.notifyDataSetChanged();
				}
				
			});
			
			views.add(page);
		}
		mPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Pages are built up front and kept in views; this adapter only attaches and detaches them.
	 */
	class MyPagerAdapter extends PagerAdapter{
		private LinkedList<View> views = new LinkedList<View>();
		
		public MyPagerAdapter( LinkedList<View> views ) {
			this.views = views;
		}
		
		@Override
		public int getCount(){
			return views.size();
		}

		@Override
		public boolean isViewFromObject( View view, Object object ){
			// Identity works because instantiateItem returns the page view itself as the key.
			return view == object;
		}
		
		@Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        // The page stays in views, so instantiateItem can attach the same view again later.
	        container.removeView(views.get(position));
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        container.addView(views.get(position));
	        return views.get(position);
	    }
		
	}

	/**
	 * Rows for one question's options; it shares the answers list with QuestionInfo, so isSelect
	 * changes show after notifyDataSetChanged.
	 */
	class AnswerAdapter extends BaseAdapter{
		private ArrayList<QuestionInfo.Answer> answers = new ArrayList<QuestionInfo.Answer>();
		
		
		public AnswerAdapter(ArrayList<QuestionInfo.Answer> answers) {
			this.answers = answers;
		}
		
		@Override
		public int getCount(){
			return answers.size();
		}

		@Override
		public Object getItem( int position ){
			return answers.get(position);
		}

		@Override
		public long getItemId( int position ){
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent ){
			QuestionInfo.Answer data = answers.get(position);
			if( convertView == null ){
				convertView = getLayoutInflater().inflate(R.layout.listitem_question, parent, false);
			}
			ImageView ivOption = (ImageView) convertView.findViewById(R.id.iv_option);
			TextView tvContent = (TextView) convertView.findViewById(R.id.tv_answer);
			LinearLayout llContext = (LinearLayout) convertView.findViewById(R.id.ll_answer);
			TextView tvOption = (TextView) convertView.findViewById(R.id.tv_option);
			// Label from position: 0 gives "A.", 2 gives "C.".
			char letter = (char) ('A' + position); 
			String letterText = String.valueOf(letter);
			tvOption.setText(new StringBuilder().append(letterText).append(".").toString());
			tvContent.setText(data.option);
			// Both branches set the icon, so a recycled row never keeps another option's radio
			// state.
			if(data.isSelect){
				tvContent.setTextColor(getResources().getColor(R.color.black));
				ivOption.setBackground(getResources().getDrawable(R.drawable.icon_radio_selector));
			}else{
				tvContent.setTextColor(getResources().getColor(R.color.black));
				ivOption.setBackground(getResources().getDrawable(R.drawable.icon_radio_normal));
				llContext.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
			return convertView;
		}
		
	}

	@Override
	public void onPageScrollStateChanged( int state ){
		
	}

	@Override
	public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ){
		
	}

	@Override
	public void onPageSelected( int position ){
		// On the last index the right button shows the submit label, otherwise next; onClick uses
		// the same test to choose between submitting and paging.
		currentIndex = position;
		if( currentIndex == questions.size() - 1 ){
			mQ.id(R.id.Navigaterighttext).text("提交");
		}else{
			mQ.id(R.id.Navigaterighttext).text("下一题");
		}
	}
	
	/**
	 * One question parsed with opt getters; null entries in QuestioncheckList are skipped, so
	 * answers holds only parsed options and its positions are the ListView positions used in
	 * onItemClick.
	 */
	public class QuestionInfo{
		public String id;	//问题ID
		public String question;	//问题
		public ArrayList<Answer> answers = new ArrayList<Answer>();
		
		public QuestionInfo( JSONObject jo ){
			id = jo.optString("Id");
			question = jo.optString("Question");
			JSONArray ja = jo.optJSONArray("QuestioncheckList");
			if( ja != null){
				for( int i = 0; i < ja.length(); i++ ){
					JSONObject j = ja.optJSONObject(i);
					if( j != null ){
						Answer a = new Answer(j);
						answers.add(a);
					}
				}
			}
		}
		
		class Answer{
			public String id;
			public String option;
			public boolean isSelect;
			
			public Answer( JSONObject jo ){
				id = jo.optString("Id");
				option = jo.optString("Option");
				isSelect = false;
			}
		}
	}

	@Override
	public boolean onScrolling() {
		// Called by QuestionLayout before a leftward swipe; nothing is answered while the list is
		// still empty.
		return !questions.isEmpty() && questionMap.containsKey(questions.get(currentIndex).id);
	}
}
