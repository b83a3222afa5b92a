/*
 * Comparator handed to Collections.sort by JavaUtils.sortBucketArray, with bucket ids matched
 * against JavaUtils.CAMERA_ID.
 */
package com.tencent.HappyRoom.utils;

import com.tencent.HappyRoom.utils.album.BucketInfo;

import java.util.Comparator;

// Orders the camera bucket first, then buckets by newest cover date.
final class BucketComparator implements Comparator {
	
	@Override
	public int compare(Object object, Object object2) {
		return compareBuckets( (BucketInfo) object, (BucketInfo) object2);
	}

	public int compareBuckets(BucketInfo bucket1, BucketInfo bucket2) {
		int sign = -1;
		// A camera bucket on the left is ranked first without looking at dates.
		if(bucket1.getId().equals(JavaUtils.CAMERA_ID)){
			sign = -1;
		}
		else if(bucket2.getId().equals(JavaUtils.CAMERA_ID)){
			sign = 1;
		}
		else{
			long time1 = bucket1.getCoverDate();
			long time2 = bucket2.getCoverDate();

			if(time1 < time2)
			{
				sign = -1;
			}
			else if(time1 == time2)
			{
				sign = 0;
			}
			else if(time1 > time2)
			{
				sign = 1;
			}
			
			// Negating makes larger cover dates sort earlier: cover dates 5 and 9 give -1, flipped
			// to 1, so the bucket dated 9 comes first.
			sign = -sign;
		}
		return sign;
	}
}
