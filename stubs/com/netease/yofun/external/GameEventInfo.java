/*
 * Stand-in for the game-platform SDK's game event: the role and server fields the game uploads,
 * filled by the nested builder.
 */
package com.netease.yofun.external;

public class GameEventInfo {

    String roleId;
    String roleName;
    String serverId;
    String serverName;
    long roleLevel;
    String roleType;
    long gameMoney;
    String partyName;
    GameEventType eventType;

    public static class GameEventInfoBuilder {

        private final GameEventInfo info = new GameEventInfo();

        public GameEventInfoBuilder roleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public GameEventInfoBuilder roleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public GameEventInfoBuilder serverId(String serverId) {
            info.serverId = serverId;
            return this;
        }

        public GameEventInfoBuilder serverName(String serverName) {
            info.serverName = serverName;
            return this;
        }

        public GameEventInfoBuilder roleLevel(long roleLevel) {
            info.roleLevel = roleLevel;
            return this;
        }

        public GameEventInfoBuilder roleType(String roleType) {
            info.roleType = roleType;
            return this;
        }

        public GameEventInfoBuilder gameMoney(long gameMoney) {
            info.gameMoney = gameMoney;
            return this;
        }

        public GameEventInfoBuilder partyName(String partyName) {
            info.partyName = partyName;
            return this;
        }

        public GameEventInfoBuilder eventType(GameEventType eventType) {
            info.eventType = eventType;
            return this;
        }

        public GameEventInfo build() {
            return info;
        }
    }
}
