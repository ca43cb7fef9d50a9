package unnamed;

/**
 * Static helpers for sign and arctangent; the instance constructor holds no state of its own.
 */
public class FastMath {
	/** Returns the sign of f as -1, 0 or 1. */
    public static int signum(float f) {
        if (f < 0.0f)
            return -1;
        if (f > 0.0f)
            return 1;
        return 0;
    }

	public FastMath() {
		return;
	}
	
	/*
	 * Arctangent approximation: the argument is folded into [0, 1],
	 * reduced by steps of pi/6 below pi/12 and then evaluated with a
	 * rational approximation.
	 */
	public static double atan(double x) {
		if (Double.isNaN(x)) {
			return Double.NaN;
		}
		// Returning x rather than 0.0 keeps the sign of a negative zero.
		if (x == 0.0f)
			return x;
		
		boolean negate = false;
		if (x < 0.0) {
			x = -x;
			negate = true;
		}
		boolean invert = false;
		// For x > 0, atan(x) = pi/2 - atan(1/x), undone by the invert step below.
		if (x > 1.0) {
			x = 1.0 / x;
			invert = true;
		}
		int n = 0;
		// Each pass uses atan(x) = pi/6 + atan((x*sqrt(3) - 1) / (x + sqrt(3))), and n counts the
		// passes.
		for (; x > (Math.PI / 12.0); ++n, x = (x * 1.732050807569 - 1.0)
				* (1.0 / (x + 1.732050807569)));
		double v = x * x;
		double r = x * (0.60310579 + (0.55913709 / (1.4087812 + v))
				- 0.05160454 * v);
		// Adds back pi/6 for every reduction pass.
		while (n-- > 0)
			r += Math.PI / 6.0f;
		if (invert)
			r = Math.PI/2.0f - r;
		if (negate)
			r = -r;
		return r;
	}
}
