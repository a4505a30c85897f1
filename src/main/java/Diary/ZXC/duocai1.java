package Diary.ZXC;

/**
 * 多彩主题的另一入口，解锁对话框关闭时按来源(where 为 "00")回到这里
 */
public class duocai1 extends duocai {
}
