// Stand-in for the Unity Ads SDK's finish states.
package com.unity3d.ads;

public class UnityAds
{
	public enum FinishState
	{
		ERROR, SKIPPED, COMPLETED
	}
}
