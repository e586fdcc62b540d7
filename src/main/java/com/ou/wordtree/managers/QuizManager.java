/*
 * Holds a single shared quiz session. Setters record the scope, filter, mode, order, direction and
 * count. loadScopeWords gathers the candidate StudyItems for that scope and filter, and createQuiz
 * picks the question list from them. A quiz then advances with nextQuestion, builds shuffled
 * options with buildChoices or checks typed input with judgeTyped, and records each result on the
 * StudyItem. markAnswered and markCorrect keep deduplicated tallies, and getProgress turns
 * answered over total into the percentage behind the score colour, icon and text. All methods
 * share the fields of one instance, so loadScopeWords must precede createQuiz, and nextQuestion
 * must precede buildChoices and the judge methods.
 */
package com.ou.wordtree.managers;

import app.quiz.result.Lesson;
import app.quiz.result.LessonGroup;
import app.quiz.result.Outcome;
import app.quiz.result.StudyItem;
import app.quota.LimitChecker;
import app.sound3.SoundUtilsKt;
import com.ou.android.debug.DebugLog;
import com.ou.wordtree.R;
import com.ou.wordtree.managers.servercfg.AppCfgManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class QuizManager {
	
	public enum QuizMode{
		Normal, Challenge, Spell
	}
	
	public enum QuizDirection{
		Eiwa,Waei
	}

	public enum QuestionOrder{
		SerialNo,Random
	}

	public enum QuizScope{
		Unit, All, Part, Favorite, Mistake, Review, Custom
	}
	
	public enum QuizFilter{
		All,Still, Wrang
	}
	
	// static instance
	private static final QuizManager instance = new QuizManager();
	
	/**
	 * Candidates for the current scope after filtering; rebuilt by loadScopeWords and also sorted
	 * in place when SerialNo order is used.
	 */
	private List scopeWords = new ArrayList();
	private List questions = new ArrayList();
	private List correctWords = new ArrayList();
	private List answeredWords = new ArrayList();
	/**
	 * Starts at -1 so the first nextQuestion call lands on index 0; reset puts it back there.
	 */
	private int currentIndex = -1;
	private StudyItem currentQuestion = null;
	/**
	 * Position of the right answer inside the last list from buildChoices; it is -1 after
	 * nextQuestion and reset until buildChoices runs again.
	 */
	private int correctIndex = -1;
	
	private QuizScope scope = QuizScope.All;
	private QuizMode mode = QuizMode.Normal;
	private QuizFilter filter = QuizFilter.All;
	/**
	 * Number of questions to draw. Unit and Custom scopes overwrite it with the full item count in
	 * buildQuestions, and the overwritten value stays for later quizzes.
	 */
	private int count = 10;
	private int timeLimit = 8000;
	private QuestionOrder order = QuestionOrder.Random;
	private QuizDirection direction = QuizDirection.Eiwa;
	
	private boolean quizEnabled = false;
	
	private Lesson currentUnit = null;
	private List units = new ArrayList();
	private List parts =new ArrayList();
	private List favoriteWords = new ArrayList();
	private List mistakeWords = new ArrayList();
	private Date reviewDate = null;
	private List customWords = new ArrayList(); 
	private float weight = 1000;
	
	private QuizManager(){
		
	}
	
	public static QuizManager getInstance(){
		return instance;
	}

	public List getCorrectWords() {
		return correctWords;
	}

	public boolean isQuizEnabled() {
		return quizEnabled;
	}

	public List loadScopeWords() {
	    // Clearing first means repeated calls do not accumulate words from earlier scopes. Unit
	    // scope dereferences currentUnit, so setCurrentUnit must have been called with a unit.
	    scopeWords.clear();

		switch(scope){
		case Unit:
			scopeWords.addAll(currentUnit.getActiveItems());
			break;
		case All:
			for(Lesson unit : (List<Lesson>) units)
			{
				scopeWords.addAll(unit.getActiveItems());
			}
			break;
		case Part:
			for (LessonGroup part : (List<LessonGroup>) parts)
			{
				scopeWords.addAll(part.getActiveWords()); 
			}
			break;
		case Favorite:
			scopeWords
					.addAll(WordManager.getInstance().filterByFavorites(favoriteWords));
			break;
		case Mistake:
			scopeWords.addAll(WordManager.getInstance().filterByMistakes(mistakeWords));
			break;
		case Review:
			scopeWords.addAll(WordManager.getInstance().filterFailedOnDate(reviewDate));
			break;
		case Custom:
			scopeWords.addAll(customWords);
			break;

		} // end of switch
		
		// review and mistake scopes ignore the filter
		if(scope == QuizScope.Review || scope == QuizScope.Mistake){
			// The field itself is overwritten, so getFilter reports All afterwards and a later
			// scope keeps All until setFilter is called again.
			filter = QuizFilter.All;
		}
				
		// Still keeps only never-practised items, with zero streak and zero failures. For example,
		// an item with streak 0 and one failure is dropped here but kept by Wrang.
		if(filter == QuizFilter.Still)
		{	
			List tempWords = new ArrayList();
			for(Iterator it = scopeWords.iterator(); it.hasNext();)
			{
				StudyItem w = (StudyItem)it.next();
				if(w.getStreak() == 0 && w.getFailCount() == 0)
				{
					tempWords.add(w);
				}
			}
			scopeWords.clear();
			scopeWords.addAll(tempWords);
		}else if(filter == QuizFilter.Wrang)
		{
			List tempWords = new ArrayList();
			for(Iterator it = scopeWords.iterator(); it.hasNext();)
			{
				StudyItem w = (StudyItem)it.next();
				if(w.getFailCount() > 0)
				{
					tempWords.add(w);
				}
			}
			scopeWords.clear();
			scopeWords.addAll(tempWords);
		}

		DebugLog.logInfo("scopeWords count:" + scopeWords.size());

		return scopeWords;
	} // end loadScopeWords
	
	// get next Question
	public StudyItem nextQuestion(){
		// The increment comes before the bounds check, so running past the last question leaves
		// currentIndex at questions.size() and returns null, while currentQuestion keeps the
		// previous item.
		currentIndex++;
		correctIndex = -1;
		if(currentIndex >=0 && currentIndex < questions.size() ){
			currentQuestion = (StudyItem)questions.get(currentIndex);
			return currentQuestion;
		}else{
			DebugLog.logError("QuizManager >> nextQuestion]-- _showingIndex:" + currentIndex + " outOfBound!!!");
			return null;
		}
	}
	
	public Lesson nextUnit(){
		// Moves to the unit whose id is one higher, as long as the current id is below the id of
		// the last non-empty unit from WordManager. With no current unit, or at the last one, it
		// returns null and leaves currentUnit unchanged. The local units list shadows the field of
		// the same name.
		if(currentUnit != null){
			List units = WordManager.getInstance().getNonEmptyUnitGroups();
			Lesson lastUnit = (Lesson)units.get(units.size()-1);
			if(currentUnit.getId() < lastUnit.getId()){
				currentUnit = (Lesson)WordManager.getInstance().findUnitById(currentUnit.getId() + 1);
				return currentUnit;
			}
		}
		return null;
	}
	
	public void speakNearby(){
		speakNearbyWithin(2);
	}
	public void speakNearbyWithin(int span){
        // check if is in challenge mode
        if(QuizManager.getInstance().getMode().equals(QuizManager.QuizMode.Challenge) == false) { //in normal mode
            if(LimitChecker.Companion.getInstance().checkFreeRemaining(false) == false) return; //stop speaking in normal mode
        }
        // check if cloud voice enabled
        if(AppCfgManager.Companion.getInstance().useCloudSound() == false) {
            return;
        }
        List<StudyItem> list = questions;
        int listSize = list.size();
        int currentIndex = getCurrentIndex();
        // voices of the questions around the current one
        for(int i = currentIndex - span; i <= currentIndex + span; i++) {
            if(i >=0 && i < listSize) {
                StudyItem question = list.get(i);
                StudyItem vo = question.getWordDetail();
                // Blank or missing words are skipped, so no empty title reaches SoundUtilsKt.
                if(vo.getWord() != null && vo.getWord().trim().length() > 0){
                    SoundUtilsKt.hasSound(SoundUtilsKt.toStoredTitle(vo.getWord()), true, true);
                }
            }
        }
    }

	/**
	 * Clears only per-run progress; questions, scopeWords and all settings stay as they are.
	 */
	public void reset(){
		currentIndex = -1;
	    currentQuestion = null;
	    correctIndex = -1;
	    correctWords.clear();
		answeredWords.clear();
	}
	
	public void setCustomWords(List customWords) {
		this.customWords = customWords;
	}

	public void setFavoriteWords(List favoriteWords) {
		this.favoriteWords = favoriteWords;
	}

	public void setMistakeWords(List mistakeWords) {
		this.mistakeWords = mistakeWords;
	}

	public void setParts(List parts) {
		this.parts = parts;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setMode(QuizMode mode) {
		this.mode = mode;
	}

	public void setOrder(QuestionOrder order) {
		this.order = order;
	}

	public void setQuizEnabled(boolean enabled) {
		quizEnabled = enabled;
	}

	public void setFilter(QuizFilter filter) {
		this.filter = filter;
	}

	public void setTimeLimit(int limit){
		timeLimit = limit;
    }

	public void setDirection(QuizDirection direction) {
		this.direction = direction;
	}

	public void setScope(QuizScope scope) {
		this.scope = scope;
	}
	
	public void setCurrentUnit(Lesson unit) {
		this.currentUnit = unit;
	}

	public void setUnits(List units) {
		this.units = units;
	}
	
	public void setReviewDate(Date date){
		this.reviewDate = date;
	}
	
	public void markAnswered(StudyItem word){
		// contains relies on StudyItem equality, so answering the same item twice counts once
		// toward getProgress.
		if(!answeredWords.contains(word)){
			answeredWords.add(word);
		}
	}
	
	public void markCorrect(StudyItem word){
		if(!correctWords.contains(word)){
			correctWords.add(word);
		}
	}
	
	public boolean judgeChoice(int selectedId){
		// The comparison is meaningful only after buildChoices for this question; before that
		// correctIndex is -1 and any option index of 0 or above is judged wrong. The outcome is
		// recorded on the StudyItem either way.
		boolean isCorrect = selectedId == correctIndex;
		currentQuestion.recordOutcome(isCorrect ? Outcome.Succeeded : Outcome.Failed);
		
		return isCorrect;
	}
	
	public boolean judgeTyped(String input){
		boolean correct = false;

		// Empty or null input, or no current question, returns false without recording any
		// outcome.
		if(input != null && input.length() > 0 && currentQuestion != null && currentQuestion.getWord() != null){
			// Both sides are trimmed and lower-cased, so input " Apple " matches a stored word
			// "apple".
			String word = currentQuestion.getWord().trim().toLowerCase();
			input = input.trim().toLowerCase();
			correct = input.equals(word);
			
			currentQuestion.recordOutcome(correct ? Outcome.Succeeded : Outcome.Failed);
		}
		
		return correct;
	}
	
	public List createQuiz() throws Exception {
		// An empty scope is reported as an exception instead of producing an empty quiz.
		if(scopeWords.size() == 0){
			DebugLog.logError("!!!!!!!!!!!!!!!!!!!!!!!createNewQuiz >> scopeWord is 0. ERROR !!!!!!!!!!!!!!!!!!!!!!!!");
			throw new Exception("Error:createNewQuiz >> scopeWord is 0.");
		}
		return buildQuestions(scopeWords);
	}

	// pick the questions out of the given items
	public List buildQuestions(List items){
		questions.clear();
		
		// Unit and Custom quizzes ask every item, so count becomes the item count.
		if(scope == QuizScope.Unit || scope == QuizScope.Custom){
			count = items.size();
		}
		
		switch (order) {		
		case SerialNo://单词顺序
			// SerialNo takes the first count items by ascending word id, and items itself is
			// sorted in place.
			questions.addAll(pickWeakest(items, count));
			break;
		case Random://随机
			// Random draws count distinct positions from a copy, leaving items in its original
			// order.
			questions.addAll(pickRandom(items, count));
			break;
		}
		
		return questions;
	}

	// build the answer plus up to 3 or 7 distractors in random positions
	public List buildChoices()
	{
		// get one original answer and up to 3 or 7 fake answers
		boolean isWaei = direction == QuizDirection.Waei; // answers are words
		String ansTranslation ;
		if(isWaei){
			ansTranslation = currentQuestion.getWord(); // the word itself
		}else{ 
			ansTranslation = currentQuestion.getTitleCn1Compact(); // compact translation
		}
				
		List vos = WordManager.getInstance().getSimilarTitles(currentQuestion, isWaei);

		List distractors = new ArrayList();

		// check vos lenthg
		if(vos == null || vos.size() == 0){
			// With no candidates the answer is the only option, so correctIndex is 0 and
			// judgeChoice(0) is the only correct pick.
			correctIndex = 0;
			// only one option
			List chs = new ArrayList();
			chs.add(ansTranslation);
			
			return chs;
		}
		
		//take up to 3/7 words (based on quizType)
		int boundary = mode == QuizMode.Challenge ? 8 : 4;
		int n = Math.min(boundary - 1, vos.size());
		// add limiter to avoid dead loop
		int limiter = Math.max((vos.size() + 1) * n * 2, 50);   // each element should be touched at least two times.
		
		int index = 0;
		Random rd = new Random();
		while(distractors.size() < n && index < limiter)
		{
			index ++;
			
			String item = (String)vos.get(rd.nextInt(vos.size()));
			
			if(isWaei){
				if(!ansTranslation.equals(item) && !distractors.contains(item))
				{
					distractors.add(item);
				}
			}else{
				// skip titles that are among the word's own translations
				StudyItem w = currentQuestion.getWordDetail();
				// In Eiwa direction a candidate is rejected when it is any of the word's
				// translations, not just the compact one used as the answer.
				if(!w.getTranslations().contains(item) && !distractors.contains(item)){
					distractors.add(item);
				}
			}
		}

		//get random position for correct item
		List choices = new ArrayList(distractors.size() + 1);
		for(int i = 0; i < distractors.size() + 1; i++){
			choices.add(""); //fill java list with many empty element(just for allocating memory)
		}
		correctIndex = rd.nextInt(choices.size());
		choices.set(correctIndex, ansTranslation); // correct answer
		
		// insert distractors into specific position 
		for(int i = 0; i < choices.size(); i++)
		{
			if(i != correctIndex && !distractors.isEmpty())
			{
				// Taking from the end of distractors fills the remaining slots in order; e.g. 3
				// distractors with correctIndex 1 fill slots 0, 2 and 3.
				choices.set(i, distractors.remove(distractors.size()-1));
			}
		}

		return choices;
	}
	
	/**
	 * getScoreIcon and getScoreText use the same thresholds: 85 and above is good, 60 to 84 is ok,
	 * and below 60 is normal. For example, 7 of 10 answered gives 70 and score_ok.
	 */
	public int getScoreColor(){
		int per = getProgress();
		int colorId = R.color.score_normal;
		
		if(per >= 85){
			colorId = R.color.score_good;
		}else if(per >= 60){
			colorId = R.color.score_ok;
		}
		
		return colorId;
	}

	public int getScoreIcon(){
		int per = getProgress();
		int iconId = R.drawable.rank_normal;
		
		if(per >= 85){
			iconId = R.drawable.rank_good;
		}else if(per >= 60){
			iconId = R.drawable.rank_ok;
		}
		
		return iconId;
	}
	
	public int getScoreText(){
		int per = getProgress();
		int iconId = R.string.speak_suggest_again;
		
		if(per >= 85){
			iconId = R.string.speak_suggest_more;
		}else if(per >= 60){
			iconId = R.string.speak_suggest_normal;
		}
		
		return iconId;
	}
	

	// sorts by word id and keeps the first n items
	private static List pickWeakest(List src, int n) {
		// Subtracting ids gives ascending word-id order, and the caller's list is sorted in place.
		Collections.sort(src, new Comparator<StudyItem>() {

			@Override
			public int compare(StudyItem sp1, StudyItem sp2) {
				return sp1.getWordId() - sp2.getWordId();
			}
		});
		List dest = new ArrayList();

		int i = 0;
		while (i < src.size() && i < n) {
			dest.add(src.get(i++));
		}
		return dest;
	}

	// picks up to n random items without repetition
	private static List pickRandom(List srcList, int n) {
		if (srcList == null) {
			DebugLog.logDebug("getRandomListFromList error: listSrc is null");
			return null;
		}
		List listDest = new ArrayList();

		// make a copy
		List listAll = new ArrayList();
		listAll.addAll(srcList);

		// Requests larger than the list are clamped; e.g. 10 requested from 5 items returns all 5
		// in random order.
		if (listAll.size() < n) // 数据库总数不够
		{
			DebugLog.logDebug("getRandomListFromList warnning:requestCount:"
					+ String.valueOf(n) + "   listAll.size:"
					+ String.valueOf(listAll.size()));
			n = listAll.size();
		}

		int index = 0;
		Random rd = new Random();
		while (listDest.size() < n) {
			index = rd.nextInt(listAll.size());
			listDest.add(listAll.get(index));
			listAll.remove(index);
		}
		return listDest;
	}
	
	public int getCorrectIndex() {
		return correctIndex;
	}
	
	public List getAnsweredWords() {
		return answeredWords;
	}

	public float getWeight() {
		return weight;
	}

	public int getCount() {
		return count;
	}

	public QuizMode getMode() {
		return mode;
	}

	public QuestionOrder getOrder() {
		return order;
	}
	
	public QuizFilter getFilter(){
		return filter;
    }
	
	public int getTimeLimit()
    {
      return timeLimit;
    }

	public QuizDirection getDirection() {
		return direction;
	}

	public List getQuestions() {
		return questions;
	}

	public QuizScope getScope() {
		return scope;
	}

	public List getScopeWords() {
		return scopeWords;
	}
	
	public int getProgress(){
		// Counts answered items, not correct ones, against the question total. With no questions
		// and none answered, the float division gives NaN and the cast yields 0.
		return (int)((float)answeredWords.size() / questions.size() * 100);
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}
}
