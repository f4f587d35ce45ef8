/*
 * Holds only data: three titled articles on weight, diet and exercise, with each paragraph
 * starting with a tab and ending with a newline.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;

/**
 * 体重建议列表：与经期建议同样的列表项和取值方法，只换了标题和内容
 */
public class WeightSuggestAdapter extends PeriodSuggestAdapter {

	public WeightSuggestAdapter(Context context) {
		super(context);
		// These are assigned after super(context), so they replace whatever the parent constructor
		// set. titles[i] pairs with contents[i], so both arrays need the same count and order.
		titles = new String[]{"体重与月经", "如何通过饮食控制体重", "适合女性的运动"};
		contents = new String[]{
				"\t体重过轻或过重都会影响体内激素的平衡。过度节食、体重短期内下降过多，可能出现月经推迟、经量减少甚至闭经；体重过重则可能出现月经周期延长、排卵不规律。\n" +
				"\t把体质指数保持在标准范围内，对月经规律和备孕都有好处。体重变化明显并伴有月经异常时，应及时就医。",
				"\t1、一日三餐定时定量，不要用不吃早餐或长期节食的方法减重。\n" +
				"\t2、多吃蔬菜、水果和粗粮，保证足够的蛋白质，如鱼、蛋、奶、豆制品。\n" +
				"\t3、少吃油炸食品、甜食和含糖饮料，晚餐不宜过饱。\n" +
				"\t4、偏瘦的女性应适当增加饮食量和营养，不要盲目追求苗条。",
				"\t1、每周运动3到5次，每次30分钟以上，如快走、慢跑、游泳、骑车、瑜伽等。\n" +
				"\t2、运动要循序渐进，贵在坚持，运动前后做好热身和放松。\n" +
				"\t3、经期可以做散步等轻柔的活动，避免剧烈运动。\n" +
				"\t4、保证充足的睡眠，每天在同一时间称体重并记录下来，便于观察变化。"};
	}
}
