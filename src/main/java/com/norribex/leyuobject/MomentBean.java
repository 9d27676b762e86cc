/*
 * A LitePal-stored, Serializable moment; MessageFragment passes one to DetailActivity as the
 * "item" extra. One class holds the fields of all moment types, and its plain accessors store
 * values as given. photoPic, temperatures and user each sit beside a separate string field, so
 * setting one leaves the other unchanged.
 */
package com.norribex.leyuobject;

import com.norribex.ui.pullview.ListImage_object;
import java.io.Serializable;
import java.util.List;
import org.litepal.crud.DataSupport;

/**
 * A moment of the growth timeline or the community (type 0 text, 1 photo, 2 height, 3 vaccine,
 * 4 temperature, 5 sick). cacheFlag tells the cached list: 0 own timeline, 1 all babies, 2 rank,
 * 3 circle, 4 project. photoPic, temperatures and user are kept as their JSON copies
 * (pic_url_content, temperatures_content, user_content).
 */
public class MomentBean extends DataSupport implements Serializable, Comparable<MomentBean> {
	/**
	 * The value is fixed rather than computed, so recompiling does not break reading earlier
	 * serialized copies.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Row id managed by LitePal; it has a getter only.
	 */
	private long id;
	private String moment_id;
	/**
	 * Set through setCacheFlag only; this class has no getter for it.
	 */
	private int cacheFlag;
	private String user_id;
	private String baby_id;
	private String circle_id;
	private String project_id;
	private long create_date;
	/**
	 * Read together with inner_type; setType accepts any int, with no check against the type list.
	 */
	private int type;
	private int inner_type;
	private String text;
	private String title;
	private String html_url;
	/**
	 * privacy and readed are plain ints, and their setters perform no checks.
	 */
	private int privacy;
	private int readed;
	/**
	 * Kept as float, which holds about seven significant digits, so a value such as 121.123456 may
	 * round in its last digits.
	 */
	private float place_lat;
	private float place_lon;
	private int cares_count;
	private int comments_count;
	private boolean cared;
	/**
	 * Height, weight, bmi and their ranks are strings, so no arithmetic or unit handling happens
	 * here.
	 */
	private String height;
	private String weight;
	private String bmi;
	private String height_rank;
	private String weight_rank;
	private String vaccine;
	private String adverse_reaction;
	private String illness;
	private String symptom;
	private String medication;
	private String hospital;
	private int muscle_needle;
	private int infusion;
	/**
	 * start_timestamp and end_timestamp are separate longs; nothing here keeps start before end.
	 */
	private long start_timestamp;
	private long end_timestamp;
	/**
	 * setPhotoPic keeps the given list itself and getPhotoPic returns it, so edits to that list
	 * change this moment.
	 */
	private List<ListImage_object> photoPic;
	private String pic_url_content;
	/**
	 * The same holds for the array: setTemperatures stores the caller's array, not a copy.
	 */
	private TempBean[] temperatures;
	private String temperatures_content;
	/**
	 * The user object and user_content are set separately; setUser does not refresh user_content.
	 */
	private UserBean user;
	private String user_content;
	/**
	 * babyInfo and headTime are strings and headType is a long, each stored as given.
	 */
	private String babyInfo;
	private String headTime;
	private long headType;
	private int inSuccessNum;
	private boolean runPraise;
	private boolean uploadingState;
	private boolean unUpload;

	public long getId() {
		return id;
	}

	public String getMoment_id() {
		return moment_id;
	}

	public void setMoment_id(String moment_id) {
		this.moment_id = moment_id;
	}

	public void setCacheFlag(int cacheFlag) {
		this.cacheFlag = cacheFlag;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getBaby_id() {
		return baby_id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public long getCreate_date() {
		return create_date;
	}

	/**
	 * A sorted list that holds this moment is not re-sorted by this setter.
	 */
	public void setCreate_date(long create_date) {
		this.create_date = create_date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getInner_type() {
		return inner_type;
	}

	public void setInner_type(int inner_type) {
		this.inner_type = inner_type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHtml_url() {
		return html_url;
	}

	public void setHtml_url(String html_url) {
		this.html_url = html_url;
	}

	public int getPrivacy() {
		return privacy;
	}

	public void setPrivacy(int privacy) {
		this.privacy = privacy;
	}

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public float getPlace_lat() {
		return place_lat;
	}

	public void setPlace_lat(float place_lat) {
		this.place_lat = place_lat;
	}

	public float getPlace_lon() {
		return place_lon;
	}

	public void setPlace_lon(float place_lon) {
		this.place_lon = place_lon;
	}

	public int getCares_count() {
		return cares_count;
	}

	public void setCares_count(int cares_count) {
		this.cares_count = cares_count;
	}

	public int getComments_count() {
		return comments_count;
	}

	public void setComments_count(int comments_count) {
		this.comments_count = comments_count;
	}

	public boolean isCared() {
		return cared;
	}

	public void setCared(boolean cared) {
		this.cared = cared;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getBmi() {
		return bmi;
	}

	public void setBmi(String bmi) {
		this.bmi = bmi;
	}

	public String getHeight_rank() {
		return height_rank;
	}

	public void setHeight_rank(String height_rank) {
		this.height_rank = height_rank;
	}

	public String getWeight_rank() {
		return weight_rank;
	}

	public void setWeight_rank(String weight_rank) {
		this.weight_rank = weight_rank;
	}

	public String getVaccine() {
		return vaccine;
	}

	public void setVaccine(String vaccine) {
		this.vaccine = vaccine;
	}

	public String getAdverse_reaction() {
		return adverse_reaction;
	}

	public void setAdverse_reaction(String adverse_reaction) {
		this.adverse_reaction = adverse_reaction;
	}

	public String getIllness() {
		return illness;
	}

	public void setIllness(String illness) {
		this.illness = illness;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public String getMedication() {
		return medication;
	}

	public void setMedication(String medication) {
		this.medication = medication;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public int getMuscle_needle() {
		return muscle_needle;
	}

	public void setMuscle_needle(int muscle_needle) {
		this.muscle_needle = muscle_needle;
	}

	public int getInfusion() {
		return infusion;
	}

	public void setInfusion(int infusion) {
		this.infusion = infusion;
	}

	public long getStart_timestamp() {
		return start_timestamp;
	}

	public void setStart_timestamp(long start_timestamp) {
		this.start_timestamp = start_timestamp;
	}

	public long getEnd_timestamp() {
		return end_timestamp;
	}

	public void setEnd_timestamp(long end_timestamp) {
		this.end_timestamp = end_timestamp;
	}

	public List<ListImage_object> getPhotoPic() {
		return photoPic;
	}

	public void setPhotoPic(List<ListImage_object> photoPic) {
		this.photoPic = photoPic;
	}

	public String getPic_url_content() {
		return pic_url_content;
	}

	/**
	 * Stores the string only; photoPic is not rebuilt from it.
	 */
	public void setPic_url_content(String pic_url_content) {
		this.pic_url_content = pic_url_content;
	}

	/**
	 * Returns the stored array itself, which is null while none has been assigned.
	 */
	public TempBean[] getTemperatures() {
		return temperatures;
	}

	public void setTemperatures(TempBean[] temperatures) {
		this.temperatures = temperatures;
	}

	public String getTemperatures_content() {
		return temperatures_content;
	}

	/**
	 * Stores the string only; temperatures is not rebuilt from it.
	 */
	public void setTemperatures_content(String temperatures_content) {
		this.temperatures_content = temperatures_content;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public String getUser_content() {
		return user_content;
	}

	public void setUser_content(String user_content) {
		this.user_content = user_content;
	}

	public String getBabyInfo() {
		return babyInfo;
	}

	public void setBabyInfo(String babyInfo) {
		this.babyInfo = babyInfo;
	}

	public String getHeadTime() {
		return headTime;
	}

	public void setHeadTime(String headTime) {
		this.headTime = headTime;
	}

	public long getHeadType() {
		return headType;
	}

	public void setHeadType(long headType) {
		this.headType = headType;
	}

	public int getInSuccessNum() {
		return inSuccessNum;
	}

	public void setInSuccessNum(int inSuccessNum) {
		this.inSuccessNum = inSuccessNum;
	}

	public boolean isRunPraise() {
		return runPraise;
	}

	public void setRunPraise(boolean runPraise) {
		this.runPraise = runPraise;
	}

	public boolean isUploadingState() {
		return uploadingState;
	}

	public void setUploadingState(boolean uploadingState) {
		this.uploadingState = uploadingState;
	}

	/**
	 * Newest first.
	 */
	@Override
	public int compareTo(MomentBean other) {
		// The arguments are swapped; for example, create dates 100 and 200 compare positive, so
		// 200 sorts first, and Long.compare avoids subtraction overflow.
		return Long.compare(other.create_date, this.create_date);
	}
}
