package wifiMultiPlayer.MultiPlayerData.Models;

/**
 * One seat of a network table: coins, avatar image (Base64), name, uuid ("machine" or "Robot" for a
 * seat played by the computer) and whether the seat is played by a robot.
 */
public class PeerInfo {

    private long coins;
    private String image;
    private String name;
    private String uuid;
    private boolean robot;

    public PeerInfo(long coins, String image, String name, String uuid, boolean robot) {
        update(coins, image, name, uuid, robot);
    }

    public void update(long coins, String image, String name, String uuid, boolean robot) {
        this.coins = coins;
        this.image = image;
        this.name = name;
        this.uuid = uuid;
        this.robot = robot;
    }

    public long getCoins() {
        return coins;
    }

    public String getImage() {
        return image;
    }

    public String getImageData() {
        return image;
    }

    public String getAvatarData() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return uuid;
    }

    public String getPlayerType() {
        return uuid;
    }

    public boolean isRobot() {
        return robot;
    }

    public void setRobot(boolean robot) {
        this.robot = robot;
    }

    public boolean isBot() {
        return robot;
    }

    public boolean isAutoPlayed() {
        return robot;
    }

    // A robot has no profile to ask for.
    public boolean isProfileUnavailable() {
        return robot;
    }
}
