/*
 * Recolors an attached TextLabel as the focus state changes. setState hands the state to the
 * superclass, then applies palette entry 0, 1 or 2 for states 0, 1 and 2, and leaves other states
 * alone. attachTarget and setPalette must run before the first such state change.
 */
package unnamed;

public class ColoredWidget extends FocusController {

    private TextLabel target;
    private int palette[];

    public ColoredWidget(GameScreen screen) {
        super(screen);
        target = null;
        palette = null;
        visible = true;
    }

    public final void attachTarget(TextLabel label, int i)
    {
        target = label;
        add(target, i);
    }

    public final TextLabel getTarget()
    {
        return target;
    }

    public final void setPalette(int i, int j, int k)
    {
        palette= new int[] { 0xFFFFFF,0xE8AF00, 0xE8AF00};
    }

    protected final void setState(int i)
    {
        super.setState(i);
        // Switches on the state field as the superclass left it, not on the argument i.
        switch(state)
        {
        case 0: // '\0'
            target.setColor(palette[0]);
            break;

        case 1: // '\001'
            target.setColor(palette[1]);
            break;

        case 2: // '\002'
            target.setColor(palette[2]);
            break;

        default:
            break;
        }
    }
}
