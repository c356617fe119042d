/*
 * Maps a linear progress value t, expected in 0..1, to an eased progress value for animations. The
 * int constants each name a curve family and a direction, and convert switches on that code to one
 * of the static curve functions. Every function is pure and keeps no state, so callers may also
 * call them directly. The curves are shaped to take 0 to 0 and 1 to 1, though back and elastic
 * leave that range on the way. Unknown codes fall back to the identity curve.
 */
package com.lantalio.atom.train.common.utils.ui;

public class AnimationEaseUtil {
	/**
	 * The family sits in the bits above the low nibble (back 0, bounce 16, elastic 32, circ 48,
	 * cubic 64, expo 80, quad 96, quart 112, quint 128, sine 144). The low bits give the
	 * direction: 1 in, 2 out, 4 in-out. Linear is 0, so EASE_BOUNCE_OUT is 16 + 2 = 18.
	 */
	public final static int EASE_LINEAR = 0; // linear
	public final static int EASE_BACK_IN = 1; // backIn 带加速效果而有回弹效果的
	public final static int EASE_BACK_OUT = 2; // easeOut 带减速效果而有回弹效果的
	public final static int EASE_BACK_INOUT = 4; // easeInOut

	public final static int EASE_BOUNCE_IN = 17; // easeIn 带加速效果而有反弹效果的
	public final static int EASE_BOUNCE_OUT = 18; // easeOut 带减速效果而有反弹效果的
	public final static int EASE_BOUNCE_INOUT = 20; // easeInOut

	public final static int EASE_ELASTIC_IN = 33; // easeIn 带加速效果而有弹性的效果
	public final static int EASE_ELASTIC_OUT = 34; // easeOut 带减速效果而有弹性的效果
	public final static int EASE_ELASTIC_INOUT = 36; // easeInOut

	public final static int EASE_CIRC_IN = 49; // easeIn
	public final static int EASE_CIRC_OUT = 50; // easeOut
	public final static int EASE_CIRC_INOUT = 52; // easeInOut

	public final static int EASE_EXPO_IN = 81; // easeIn
	public final static int EASE_EXPO_OUT = 82; // easeOut
	public final static int EASE_EXPO_INOUT = 84; // easeInOut

	public final static int EASE_SINE_IN = 145; // easeIn
	public final static int EASE_SINE_OUT = 146; // easeOut
	public final static int EASE_SINE_INOUT = 148; // easeInOut

	public final static int EASE_QUINT_IN = 129; // easeIn
	public final static int EASE_QUINT_OUT = 130; // easeOut
	public final static int EASE_QUINT_INOUT = 132; // easeInOut
	public final static int EASE_CUBIC_IN = 65; // easeIn
	public final static int EASE_CUBIC_OUT = 66; // easeOut
	public final static int EASE_CUBIC_INOUT = 68; // easeInOut

	public final static int EASE_QUART_IN = 113; // easeIn
	public final static int EASE_QUART_OUT = 114; // easeOut
	public final static int EASE_QUART_INOUT = 116; // easeInOut
	public final static int EASE_QUAD_IN = 97; // easeIn
	public final static int EASE_QUAD_OUT = 98; // easeOut
	public final static int EASE_QUAD_INOUT = 100; // easeInOut

	/**
	 * 按缓动类型转换进度，未知类型按线性处理
	 *
	 * @param t
	 *            0.0~1.0
	 * @param type
	 *            缓动类型
	 */
	public static float convert(float t, int type) {
		// Only exact codes match. Any other int, including mixes such as 3 or 5, reaches default
		// and returns t unchanged.
		switch (type) {
		case EASE_QUAD_IN:
			t = quadEaseIn(t);
			break;
		case EASE_QUAD_OUT:
			t = quadEaseOut(t);
			break;
		case EASE_QUAD_INOUT:
			t = quadEaseInOut(t);
			break;

		case EASE_SINE_IN:
			t = sineEaseIn(t);
			break;
		case EASE_SINE_OUT:
			t = sineEaseOut(t);
			break;
		case EASE_SINE_INOUT:
			t = sineEaseInOut(t);
			break;

		case EASE_CUBIC_IN:
			t = cubicEaseIn(t);
			break;
		case EASE_CUBIC_OUT:
			t = cubicEaseOut(t);
			break;
		case EASE_CUBIC_INOUT:
			t = cubicEaseInOut(t);
			break;

		case EASE_QUINT_IN:
			t = quintEaseIn(t);
			break;
		case EASE_QUINT_OUT:
			t = quintEaseOut(t);
			break;
		case EASE_QUINT_INOUT:
			t = quintEaseInOut(t);
			break;

		case EASE_QUART_IN:
			t = quartEaseIn(t);
			break;
		case EASE_QUART_OUT:
			t = quartEaseOut(t);
			break;
		case EASE_QUART_INOUT:
			t = quartEaseInOut(t);
			break;

		case EASE_EXPO_IN:
			t = expoEaseIn(t);
			break;
		case EASE_EXPO_OUT:
			t = expoEaseOut(t);
			break;
		case EASE_EXPO_INOUT:
			t = expoEaseInOut(t);
			break;

		case EASE_CIRC_IN:
			t = circEaseIn(t);
			break;
		case EASE_CIRC_OUT:
			t = circEaseOut(t);
			break;
		case EASE_CIRC_INOUT:
			t = circEaseInOut(t);
			break;

		case EASE_ELASTIC_IN:
			t = elasticEaseIn(t);
			break;
		case EASE_ELASTIC_OUT:
			t = elasticEaseOut(t);
			break;
		case EASE_ELASTIC_INOUT:
			t = elasticEaseInOut(t);
			break;

		case EASE_BOUNCE_IN:
			t = bounceEaseIn(t);
			break;
		case EASE_BOUNCE_OUT:
			t = bounceEaseOut(t);
			break;
		case EASE_BOUNCE_INOUT:
			t = bounceEaseInOut(t);
			break;

		case EASE_BACK_IN:
			t = backEaseIn(t);
			break;
		case EASE_BACK_OUT:
			t = backEaseOut(t);
			break;
		case EASE_BACK_INOUT:
			t = backEaseInOut(t);
			break;

		case EASE_LINEAR:
		default:
			t = linear(t);
			break;
		}
		return t;
	}

	public static float quadEaseIn(float t) {
		return t * t;
	}

	public static float quadEaseOut(float t) {
		// This expands to 2t - t², so t=0.5 gives 0.75: the curve rises fast and flattens toward
		// 1.
		return -t * (t - 2);
	}

	public static float quadEaseInOut(float t) {
		// In-out variants rescale t to 0..2, run the in-curve on the first half and a mirrored
		// out-curve on the second, and scale each by 0.5 so the halves meet at 0.5. Trace for
		// t=0.75: t becomes 1.5, t-- gives 0.5, and -0.5*(0.5*-1.5 - 1) = 0.875.
		t *= 2;
		if (t < 1)
			return 0.5f * t * t;
		t--;
		return -0.5f * (t * (t - 2) - 1);
	}

	public static float sineEaseIn(float t) {
		// 1 - cos(tπ/2), which is 0 at t=0 and 1 at t=1.
		return -(float) Math.cos(t * (Math.PI * 0.5)) + 1;
	}

	public static float sineEaseOut(float t) {
		return (float) Math.sin(t * (Math.PI * 0.5));
	}

	public static float sineEaseInOut(float t) {
		return -0.5f * ((float) Math.cos(Math.PI * t) - 1);
	}

	public static float cubicEaseIn(float t) {
		return t * t * t;
	}

	public static float cubicEaseInOut(float t) {
		t *= 2;
		if (t < 1)
			return 0.5f * t * t * t;
		// Shifting by 2 puts the second half on -1..0, where t³+2 runs from 1 to 2 before halving.
		// For t=0.75, t becomes -0.5 and 0.5*(-0.125+2) = 0.9375.
		t -= 2;
		return 0.5f * (t * t * t + 2);
	}

	public static float cubicEaseOut(float t) {
		// Out curves shift t to t-1 so the in-polynomial reaches its end at t=1. For t=0.5 this
		// gives -0.125+1 = 0.875.
		t--;
		return t * t * t + 1;
	}

	public static float quintEaseIn(float t) {
		return t * t * t * t * t;
	}

	public static float quintEaseInOut(float t) {
		t *= 2;
		if (t < 1)
			return 0.5f * t * t * t * t * t;
		t -= 2;
		return 0.5f * (t * t * t * t * t + 2);
	}

	public static float quintEaseOut(float t) {
		t--;
		return t * t * t * t * t + 1;
	}

	public static float quartEaseIn(float t) {
		return t * t * t * t;
	}

	public static float quartEaseOut(float t) {
		t--;
		return -(t * t * t * t - 1);
	}

	public static float quartEaseInOut(float t) {
		t *= 2;
		if (t < 1)
			return 0.5f * t * t * t * t;
		t -= 2;
		return -0.5f * (t * t * t * t - 2);
	}

	public static float circEaseIn(float t) {
		// The circ curves take sqrt(1 - t²). If t, after the shifts in the out and in-out forms,
		// leaves -1..1, the argument goes negative and Math.sqrt returns NaN, so input must stay
		// in 0..1.
		return -((float) Math.sqrt(1 - t * t) - 1);
	}

	public static float circEaseOut(float t) {
		t--;
		return (float) Math.sqrt(1 - t * t);
	}

	public static float circEaseInOut(float t) {

		t *= 2;
		if (t < 1)
			return -0.5f * ((float) Math.sqrt(1 - t * t) - 1);
		t -= 2;
		return 0.5f * ((float) Math.sqrt(1 - t * t) + 1);
	}

	public static float linear(float t) {
		return t;
	}

	public static float expoEaseIn(float t) {
		// pow(2, -10) is about 0.001, not 0, so the guard returns an exact 0 at t=0. expoEaseOut
		// guards t=1 the same way, and expoEaseInOut guards both ends.
		return (t == 0) ? 0 : (float) Math.pow(2, 10 * (t - 1));
	}

	public static float expoEaseOut(float t) {
		return (t == 1) ? 1 : (-(float) Math.pow(2, -10 * t) + 1);
	}

	public static float expoEaseInOut(float t) {
		if (t == 0.0f || t == 1.0f)
			return t;
		t *= 2;
		if (t < 1)
			return 0.5f * (float) Math.pow(2, 10 * (t - 1));
		return 0.5f * (-(float) Math.pow(2, -10 * (t - 1)) + 2);
	}

	public static float bounceEaseIn(float t) {
		// Mirrors the out curve, so bounceEaseIn(0.2) = 1 - bounceEaseOut(0.8).
		return 1 - bounceEaseOut(1 - t);
	}

	public static float bounceEaseInOut(float t) {
		if (t < 0.5f)
			return 0.5f * bounceEaseIn(t * 2);
		return 0.5f * bounceEaseOut(t * 2 - 1) + 0.5f;
	}

	public static float bounceEaseOut(float t) {
		// Four parabolas of the form 7.5625(t-c)² + base, where 7.5625 is 2.75², so the pieces
		// join. At t = 1/2.75 the first gives 1, and the second (c = 1.5/2.75) gives 0.25 + 0.75 =
		// 1. Each later piece dips less, and at t=1 the last gives 0.015625 + 0.984375 = 1.
		if (t < (1 / 2.75f)) {
			return 7.5625f * t * t;
		} else if (t < (2 / 2.75f)) {
			t -= (1.5f / 2.75f);
			return 7.5625f * t * t + 0.75f;
		} else if (t < (2.5 / 2.75)) {
			t -= (2.25f / 2.75f);
			return 7.5625f * t * t + 0.9375f;
		} else {
			t -= (2.625f / 2.75f);
			return 7.5625f * t * t + 0.984375f;
		}
	}

	public static float elasticEaseIn(float t) {
		if (t == 0.0f || t == 1.0f)
			return t;
		// p is the oscillation period in units of t, and s = p/4 is a quarter period. At the
		// undamped end the sine argument is then -π/2, so the curve lands on 0 or 1. The guards
		// above still return exact endpoint values.
		float p = 0.3f;
		float s = p / 4.0f;
		// The t -= 1 inside the pow argument also changes t for the sine on the next line, so both
		// use t-1 in -1..0. Moving the decrement would shift the phase.
		float postFix = (float) Math.pow(2, 10 * (t -= 1));
		return -( postFix * (float) Math.sin((t - s) * 2 * (float) Math.PI / p));
	}

	public static float elasticEaseOut(float t) {
		if (t == 0.0f || t == 1.0f)
			return t;
		float p = 0.3f;
		float s = p / 4.0f;
		return ((float) Math.pow(2, -10 * t) * (float) Math.sin((t - s) * 2 * (float) Math.PI / p) + 1);
	}

	public static float elasticEaseInOut(float t) {
		if (t == 0.0f || t == 1.0f)
			return t;
		// Maps t to -1..1 and uses a period 1.5 times longer (0.45). Negative t is the growing
		// in-half and non-negative t the decaying out-half.
		t = t * 2 - 1;
		float p = 0.3f * 1.5f;
		float s = p / 4.0f;
		if (t < 0)
			return -0.5f * ((float) Math.pow(2, 10 * t) * (float) Math.sin((t - s) * 2 * (float) Math.PI / p));
		return ((float) Math.pow(2, -10 * t) * (float) Math.sin((t - s) * 2 * (float) Math.PI / p) * 0.5f + 1);
	}

	/**
	 * The power eases are not reachable through convert; a is the exponent.
	 */
	public static float powerEaseIn(float t, int a) {
		return (float) Math.pow(t, a);
	}

	public static float powerEaseOut(float t, int a) {
		float x = (float) Math.pow(t - 1, a);
		// (t-1)^a is ≤0 for odd a and ≥0 for even a, so the sign test yields 1 - |t-1|^a either
		// way. With t=0.5, a=2 gives 0.75 and a=3 gives 0.875.
		return x < 0 ? x + 1 : 1 - x;
	}

	public static float powerEaseInOut(float t, int a) {
		t *= 2;

		if (t < 1) {
			return (float) Math.pow(t, a) * 0.5f;
		} else {
			float x = (float) Math.pow(t - 2, a);

			// The same sign trick on t-2 in -1..0 builds the second half, scaled by 0.5 and lifted
			// to end at 1.
			return x < 0 ? (x + 2) * 0.5f : (2 - x) * 0.5f;
		}
	}

	public static float backEaseIn(float t) {
		// The overshoot 1.70158 makes t²((s+1)t - s) dip below 0 before rising to 1. For example,
		// t=0.2 gives about -0.046.
		float overshoot = 1.70158f;
		return t * t * ((overshoot + 1) * t - overshoot);
	}

	public static float backEaseInOut(float t) {
		// The in-out form uses a larger overshoot of about 2.595 on each half.
		float overshoot = 1.70158f * 1.525f;
		t *= 2;
		if (t < 1)
			return 0.5f * (t * t * ((overshoot + 1) * t - overshoot));

		t = t - 2;
		return 0.5f * (t * t * ((overshoot + 1) * t + overshoot) + 2);
	}

	public static float backEaseOut(float t) {
		float overshoot = 1.70158f;
		t--;
		return (t * t * ((overshoot + 1) * t + overshoot) + 1);
	}
}
