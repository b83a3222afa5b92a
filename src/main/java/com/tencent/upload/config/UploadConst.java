/*
 * Holds the keys and values that tag upload tasks with their source business and task state, plus
 * an enum pairing each business type with its refer string. KEY_REFER and KEY_TASK_STATE name the
 * fields, and the REFER_ and STATE_ constants are their values.
 */
package com.tencent.upload.config;

public class UploadConst {

	public static final String KEY_REFER = "business_refer";
	public static final String KEY_TASK_STATE = "task_state";
	public static final String STATE_ADD = "add_task";
	public static final String STATE_RETRY = "retry_task";
	public static final String STATE_RUNNING = "running_task";

	public static final String REFER_NONE = "none";
	public static final String REFER_PIC_SHUOSHUO = "pic_shuoshuo";
	public static final String REFER_VIDEO_SHUOSHUO = "video_shuoshuo";
	public static final String REFER_SMART_VIDEO_SHUOSHUO = "smart_video_shuoshuo";
	public static final String REFER_AUDIO_SHUOSHUO = "audio_shuoshuo";


	public static final String REFER_PIC = "upload_pic";
	public static final String REFER_DIY = "diy_gift";
	public static final String REFER_UPP = "upp";
	public static final String REFER_HEAD = "upload_head";
	public static final String REFER_BLOG = "blog";
	public static final String REFER_FAVOR = "favor";
	public static final String REFER_CELL_BLOG = "cell_blog";
	public static final String REFER_PIC_COMMENT = "pic_comment";

	public static final String REFER_SEAL = "seal";
	public static final String REFER_COVER = "cover";
	public static final String REFER_SIGN = "sign";


	/**
	 * Each constant carries one REFER_ string, so getRefer() turns a type into its refer value;
	 * for example, NONE gives "none" and PIC gives "upload_pic".
	 */
	public static enum UploadBusinessType {
		NONE(REFER_NONE),
		PIC_SHUOSHUO(REFER_PIC_SHUOSHUO),
		VIDEO_SHUOSHUO(REFER_VIDEO_SHUOSHUO),
		SMART_VIDEO_SHUOSHUO(REFER_SMART_VIDEO_SHUOSHUO),
		AUDIO_SHUOSHUO(REFER_AUDIO_SHUOSHUO),
		PIC(REFER_PIC),
		DIY(REFER_DIY),
		UPP(REFER_UPP),
		HEAD(REFER_HEAD),
		BLOG(REFER_BLOG),
		FAVOR(REFER_FAVOR),
		CELL_BLOG(REFER_CELL_BLOG),
		PIC_COMMENT(REFER_PIC_COMMENT),
		SEAL(REFER_SEAL),
		COVER(REFER_COVER),
		SIGN(REFER_SIGN);

		String refer;

		private UploadBusinessType(String refer) {
			this.refer = refer;
		}

		public String getRefer() {
			return this.refer;
		}
	}
}
