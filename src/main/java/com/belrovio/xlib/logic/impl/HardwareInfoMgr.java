/*
 * Reports device readings on demand: battery level and temperature from the sticky battery
 * broadcast, CPU core count, cpu0 frequencies from sysfs, CPU load from two samples taken half a
 * second apart, memory from ActivityManager and /proc/meminfo, and lock and screen state from
 * system services. Each getter reads fresh values and nothing is cached. The only state is the
 * init flag and one factory-made thread task, which init() starts a single time so that listeners
 * in the inherited listListener hear of completion.
 */
package com.belrovio.xlib.logic.impl;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.logic.intf.IHardwareInfoMgr;
import com.belrovio.xlib.logic.intf.IHardwareInfoMgrListener;
import com.belrovio.xlib.util.UtilEnv;
import com.belrovio.xlib.util.UtilHardware;
import com.belrovio.xlib.util.UtilIO;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * 硬件信息管理器
 */
public class HardwareInfoMgr extends XObserver implements IHardwareInfoMgr
{
    //--------------------------------
    // 构造函数
    //--------------------------------
    public HardwareInfoMgr(Context context)
    {
        //--------------------------------
        // 变量
        //--------------------------------
        // 父类变量
        this.context = context;

        // 硬件信息管理器
        this.bInited = false;
        this.iXThreadTaskInit = null;

        //--------------------------------
        // 初始化
        //--------------------------------
        _init();
    }
    //--------------------------------
    // 变量
    //--------------------------------
    // 父类变量
    private Context context = null;

    // 硬件信息管理器
    private boolean bInited = false;
    /**
     * bInited is never reset, so the init task is started at most once per instance.
     */
    private IXThreadTask iXThreadTaskInit = null;

    //--------------------------------
    // 常量
    //--------------------------------
    private static final String VALUE_STRING_CPU_FREQUENCY_CUR = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"; // CPU信息 CPU频率     当前频率
    /**
     * Only cpu0's cpufreq files are read, so the frequency getters describe that core alone.
     */
    private static final String VALUE_STRING_CPU_FREQUENCY_MAX = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"; // CPU信息 CPU频率    最大频率
    private static final String VALUE_STRING_CPU_FREQUENCY_MIN = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"; // CPU信息 CPU频率    最小频率
    private static final String VALUE_STRING_MEMORY_SUMMARY =  "/proc/meminfo"; // 内存信息 内存信息摘要
    private static final String[] VALUE_STRING_TEMPERATURE_CONFIG_ARRAY = {"/sys/class/hwmon/hwmon0/device/temp1_input", // 温度配置队列
                                                                            "/sys/class/power_supply/battery/temp",
                                                                            "/sys/class/power_supply/battery/batt_temp",
                                                                            "/sys/class/power_supply/max170xx_battery/temp",
                                                                            };
    //--------------------------------
    // 函数
    //--------------------------------
    // 初始化
    private void _init()
    {
        this.iXThreadTaskInit = (IXThreadTask) XFactory.getInstance().queryInterface(IXThreadTask.class);
    }
    //--------------------------------
    // IHardwareInfoMgr接口实现
    //--------------------------------
    @Override
    public int getBatteryLevel()
    {
        // 获取电池电量
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // A null receiver makes registerReceiver return the current sticky battery intent without
        // registering anything. If the extras are missing, level defaults to 0 and scale to 100.
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0); // 电池电量整型变量
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100); // 电量最大值

        int result = 0;
        // A scale of 0 would divide by zero, so the result stays 0.
        if(0 != scale) // 不为0
        {
            // This uses integer division: level 180 of scale 200 gives 90, and level 7 of 15 gives
            // 700/15 = 46, truncated.
            result = level * 100 / scale;
        }
        return result;
    }
    @Override
    public int getCPUCoreCount()
    {
        // The value can change while the VM runs, so it is read on every call.
        int result = Runtime.getRuntime().availableProcessors(); // 获取CPU核心数
        return result;
    }
    @Override
    public int getCPUFrequencyCur()
    {
        String strCPUFrequencyCur = UtilIO.readFirstLineInFile(VALUE_STRING_CPU_FREQUENCY_CUR); // 获取string的当前CPU频率
        // trim drops surrounding whitespace so parseInt sees only digits; the result is in kHz.
        strCPUFrequencyCur = strCPUFrequencyCur.trim();
        // parseInt throws NumberFormatException for anything but a plain integer, and that
        // exception reaches the caller.
        int result = Integer.parseInt(strCPUFrequencyCur); // 类型转换
        return result;
    }

    @Override
    public int getCPUFrequencyMax()
    {
        // This follows the same read, trim and parse path as the current frequency, against
        // cpuinfo_max_freq, and parse failures also reach the caller.
        String strCPUFrequencyMax = UtilIO.readFirstLineInFile(VALUE_STRING_CPU_FREQUENCY_MAX);
        strCPUFrequencyMax = strCPUFrequencyMax.trim();
        return Integer.parseInt(strCPUFrequencyMax);
    }
    @Override
    public int getCPUFrequencyMin()
    {
        String strCPUFrequencyMin = UtilIO.readFirstLineInFile(VALUE_STRING_CPU_FREQUENCY_MIN);
        strCPUFrequencyMin = strCPUFrequencyMin.trim();
        return Integer.parseInt(strCPUFrequencyMin);
    }
    @Override
    public int getCpuUsageTotal()
    {
        // The calling thread blocks for about half a second between two readings of the cumulative
        // CPU counters.
        long beforeTotal = UtilHardware.getCpuTimeTotal();                // 之前的CPU总时间
        long beforeIdle1CPUTime = UtilHardware.getCpuTimeWithIndex(4);    // 之前的CPU空闲时间（CPU不工作状态）

        try // 延时0.5s
        {
            // An interrupt cuts the wait short and is only printed; the second sample is still
            // taken over the shorter window.
            Thread.sleep(500);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        long afterTotal = UtilHardware.getCpuTimeTotal();                 // 之后的CPU总时间
        long afterIdle1CPUTime = UtilHardware.getCpuTimeWithIndex(4);     // 之后的CPU空闲时间（CPU不工作状态）

        int result = 0;
        long totalTime = afterTotal - beforeTotal;
        long idle1Time = afterIdle1CPUTime - beforeIdle1CPUTime;

        // If the totals are equal, no ticks passed, so 0 is returned instead of dividing by zero.
        if(0 != totalTime)
        {
            // Example: 200 total ticks with 150 idle give (200-150)*100/200 = 25 percent.
            result = (int)((totalTime - idle1Time) * 100 / totalTime);
        }
        return result;
    }
    @Override
    public long getMemoryFree()
    {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo ram = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(ram);

        // availMem is in bytes, the same unit getMemoryTotal returns.
        return ram.availMem;
    }
    @Override
    public long getMemoryTotal()
    {
        long result = 0;
        try
        {
            FileReader fr = new FileReader(VALUE_STRING_MEMORY_SUMMARY);
            BufferedReader br = new BufferedReader(fr, UtilEnv.VALUE_INT_BUFFER_SIZE); // 创建输入缓冲流
            String strLine = br.readLine(); // 内存摘要
            br.close();
            fr.close();

            // A line such as "MemTotal:  2048000 kB" splits into three fields, and the second
            // field times 1024 gives 2097152000 bytes.
            String[] strArray = strLine.split("\\s+"); // 选取项
            if((null != strArray) && (strArray.length >= 2))
            {
                result = Long.parseLong(strArray[1]) * 1024;
            }
        }
        catch(Exception e)
        {
            // Any read or parse failure is printed and leaves the result at 0, which makes
            // getMemoryUsageTotal return 0 too.
            e.printStackTrace();
        }
        return result;
    }
    @Override
    public int getMemoryUsageTotal()
    {
        long total = getMemoryTotal();
        long free = getMemoryFree();

        int result = 0;
        if(0 != total)
        {
            // Example: a total of 4000000000 bytes with 1000000000 free gives
            // 3000000000*100/4000000000 = 75. The long product is formed before the division.
            result = (int)((total - free) * 100 / total);
        }
        return result;
    }
    @Override
    public int getTemperature()
    {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0); // 获取设备温度（放大10倍的值）
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 357 becomes 35 because integer
        // division drops the fraction.
        int result = temperature / 10; // 换算为摄氏度
        return result;
    }
    @Override
    public boolean init()
    {
        // The flag is set before start, so any later call returns false without starting the task
        // again.
        if(true == bInited)
        {
            return false;
        }
        bInited = true;

        // 启动初始化线程任务
        this.iXThreadTaskInit.start(new IXThreadTaskListener()
        {
            @Override
            public void onThreadWork()
            {

            }
            @Override
            public void onThreadComplete()
            {
                // Holding this lock keeps the loop from racing with other code that synchronizes
                // on the same list.
                synchronized(listListener) // 同步访问监听器列表
                {
                    for(IHardwareInfoMgrListener iHardwareInfoMgrListener : (List<IHardwareInfoMgrListener>) listListener)
                    {
                        iHardwareInfoMgrListener.onHardwareInfoMgrInitComplete();
                    }
                }
            }
        });
        return true;
    }
    @Override
    public boolean isDeviceLocked()
    {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // This is true while the keyguard is restricting input.
        boolean result = km.inKeyguardRestrictedInputMode(); // 返回设备是否锁屏
        return result;
    }
    @Override
    public boolean isDeviceScreenOn()
    {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean result = pm.isScreenOn(); // 返回设备是否亮屏
        return result;
    }
}
