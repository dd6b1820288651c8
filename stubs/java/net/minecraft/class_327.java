// Stand-in for Minecraft's text renderer (class_327); nothing is rendered here.
package net.minecraft;

public final class class_327 {
}
