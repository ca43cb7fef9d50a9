/*
 * Resource paths of sound clips; a clip's position is the id passed to SfxPlayer.playSound, so 0
 * is "/ball_hit.aac" and 13 is "/main_music.mid".
 */
package Prism.Core;

public final class SoundPaths {
    public static final String paths[] = {
        
        "/ball_hit.aac",
        "/ball_hit2.aac",
        "/ball_hit3.aac",
        "/ball_hit4.aac",
        "/break_glass.aac",
        "/slide.aac",
        "/deflate.aac",
        "/explosion.aac",
        "/inflate.aac",
        "/metal_hit.aac",
        "/powerdown.aac",
        "/powerup.aac",
        "/click.aac",
        "/main_music.mid"
    };
}
