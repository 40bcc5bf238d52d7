// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.util;

public class Vector {
	private double x;
	private double y;
	private double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public Vector multiply(double factor) {
		x *= factor;
		y *= factor;
		z *= factor;
		return this;
	}

	public Vector normalize() {
		return multiply(1 / Math.sqrt(x * x + y * y + z * z));
	}
}
