package league;

/**
 * The league key holder under the name Playing reads (its key constants are inlined there);
 * the keys themselves live in LoadingDialog.
 */
public class LeagueConstants extends LoadingDialog {
}
