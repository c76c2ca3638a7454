/*
 * Carries every parameter an action may use: positions, drag sources and targets, answers,
 * feedbacks, animation timing and speech scoring. Each action reads only the fields it needs and
 * leaves the rest unset. Object fields and the boxed Integer default to null, while primitive ints
 * and floats default to 0. That makes courseTeacherExchange the only scalar integer field here
 * whose absence can be told from zero.
 */
package com.dratavia.abc.bean.pojo;

import com.dratavia.abc.bean.AnswerDetail;
import com.dratavia.abc.bean.AnswerHit;
import com.dratavia.abc.bean.DisappearEffect;
import com.dratavia.abc.bean.DownButton;
import com.dratavia.abc.bean.OpsWords;
import com.dratavia.abc.bean.SpeechService;
import com.dratavia.abc.bean.UnisoundPhonics;

import java.util.List;

public class ActionDetail {

    public Pos pos;
    public List<DstObjs> dstObjs;
    public List<Cards> cards;
    public List<SrcObjs> srcObjs;

    public String function;
    public String[] resourceIDs;
    
    public String answer;
    public String answer2;

    public String judgeType;
    public String judgeFunction;
    public SrcObjs src;
    public DstObjs rect;
    public Size size;
    public Integer courseTeacherExchange;
    public List<OpsWords> opsWords;
    public String showText;
    public List<AnswerHit> hits;
    public List<AnswerHit> hits_increased;
    public List<MatchRules> matchRules;
    public int retryTimes;
    public int countdown;

    public int index;
    public String timerResourceID;
    public List<SpeechService> speechServices2;
    /**
     * maintainDuration and tail_interval are strings, so a reader must parse them before using
     * them as numbers.
     */
    public String maintainDuration;
    public String sentence;
    public String tail_interval;


    public int animType;
    public int beginTime;//开始时间
    public int endTime;
    public Pos end_center_pos;//移动的终点坐标（动画的中心点坐标）
    public String fatherID;//父ID
    public Feedbacks feedbacks;
    public float length;//多长时间一个动画
    public Pos tapPoint;
    public int toCenter;
    public String url;
    public AnswerDetail answerDetail2;
    public UnisoundPhonics unisound_phonics;
    public DownButton doneButton;

    public ShowEffects showEffects;

    public ZoomEffects zoomEffects;

    public DisappearEffect disappearEffect;

    public int is_markGreen;

    public int noShow;

    public int restoreOption;
    
    public String phonics;
    
    public int isRound;
    
    public String resourceID;
    
    public String voiceUrl;
    
    public ShowSize showsize;
    
    public List<Letters> letters;
    
    public String params;//自定义的东西
    
    public List<Long> sayNameTime;
    
    public String matchType;
    
    public String isPhonics;
    
    public List<Pos> linepoints;
    
    public Timeline timeline;
    
    /**
     * selectIndex and wrongWordIndex default to null, not to empty arrays.
     */
    public int[] selectIndex;
    
    public int [] wrongWordIndex;
    
    public ResultInfo resultInfo;
}
