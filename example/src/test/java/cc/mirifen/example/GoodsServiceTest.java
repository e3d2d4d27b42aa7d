/*
 * Integration tests for GoodsService against the real database and Redis cache: they check that
 * reads are cached and evicted by writes, that reads in a rolled-back transaction are not cached,
 * and that batch, duplicate-check, paging, example, permission and scheduled-job paths give the
 * expected results. The database is changed directly through JdbcTemplate so that a stale cached
 * answer becomes visible. Each test starts from an empty table and no cached goods entries.
 */
package cc.mirifen.example;

import static org.assertj.core.api.Assertions.assertThat;

import cc.mirifen.Application;
import cc.mirifen.example.entity.Goods;
import cc.mirifen.example.entity.GoodsExample;
import cc.mirifen.example.service.GoodsService;
import cc.mirifen.framework.common.utils.cache.RedisCacheUtil;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.permission.ResultInterceptor;

import com.github.pagehelper.PageInfo;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.ClassUtils;

@SpringBootTest(classes = Application.class)
@ExtendWith(OutputCaptureExtension.class)
class GoodsServiceTest {

    @Autowired
    private GoodsService goodsService;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private RedisCacheUtil redis;
    @Autowired
    private Scheduler scheduler;
    @Autowired
    private PlatformTransactionManager transactionManager;

    @BeforeEach
    void emptyTableAndCache() {
        // Cached entries outlive the truncate, so both key families under the service's class name
        // are removed too; otherwise an id or filter reused here could return rows from an earlier
        // test.
        jdbc.update("TRUNCATE TABLE t_goods");
        redis.removePattern(GoodsService.class.getName());
        redis.removePattern("PK2_" + GoodsService.class.getName());
    }

    static Goods goods(String code, String name, Integer price) {
        Goods g = new Goods();
        g.setCode(code);
        g.setName(name);
        g.setPrice(price);
        g.setStock(1);
        return g;
    }

    private Goods filter(String code) {
        Goods filter = new Goods();
        filter.setCode(code);
        return filter;
    }

    /** Changes the row behind the service's back, so only a cache can still answer the old value. */
    private void renameInDatabase(long id, String name) {
        jdbc.update("UPDATE t_goods SET name = ? WHERE id = ?", name, id);
    }

    @Test
    void readsAreCachedUntilTheRowChanges() {
        Goods apple = goods("A1", "apple", 10);
        // insert returns the row count and writes the generated id back into apple.
        assertThat(goodsService.insert(apple)).isEqualTo(1);
        long id = apple.getId();
        assertThat(goodsService.selectByPrimaryKey(id).getName()).isEqualTo("apple");
        assertThat(goodsService.getList(filter("A1"))).extracting(Goods::getName).containsExactly("apple");
        assertThat(goodsService.getSingle(filter("A1")).getName()).isEqualTo("apple");
        assertThat(goodsService.exists(id)).isEqualTo(1);

        renameInDatabase(id, "behind");
        // All three reads still see apple although the row now says behind, proving they come from
        // the cache.
        assertThat(goodsService.selectByPrimaryKey(id).getName()).isEqualTo("apple");
        assertThat(goodsService.getList(filter("A1"))).extracting(Goods::getName).containsExactly("apple");
        assertThat(goodsService.getSingle(filter("A1")).getName()).isEqualTo("apple");

        Goods change = new Goods();
        change.setId(id);
        change.setPrice(11);
        // A selective update of only the price evicts the row's cached reads: the next read shows
        // behind from the database and the new price 11.
        assertThat(goodsService.updateByPrimaryKeySelective(change)).isEqualTo(1);
        assertThat(goodsService.selectByPrimaryKey(id).getName()).isEqualTo("behind");
        assertThat(goodsService.getList(filter("A1"))).extracting(Goods::getPrice).containsExactly(11);
        assertThat(goodsService.getSingle(filter("A1")).getPrice()).isEqualTo(11);

        assertThat(goodsService.deleteByPrimaryKey(id)).isEqualTo(1);
        assertThat(goodsService.selectByPrimaryKey(id)).isNull();
        // Deleting also evicts, so exists drops from 1 to 0.
        assertThat(goodsService.exists(id)).isZero();
        assertThat(goodsService.getList(filter("A1"))).isEmpty();
    }

    @Test
    void readsInATransactionThatRollsBackAreNotCached() {
        Goods ghost = goods("G1", "ghost", 1);
        // Everything inside runs in one transaction that ends rolled back.
        new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
            goodsService.insert(ghost);
            assertThat(goodsService.selectByPrimaryKey(ghost.getId())).isNotNull();
            assertThat(goodsService.getList(filter("G1"))).hasSize(1);
            assertThat(goodsService.getSingle(filter("G1"))).isNotNull();
            status.setRollbackOnly();
        });
        // Had the reads inside been cached, these would still find the ghost row after the
        // rollback removed it.
        assertThat(goodsService.selectByPrimaryKey(ghost.getId())).isNull();
        assertThat(goodsService.getList(filter("G1"))).isEmpty();
        assertThat(goodsService.getSingle(filter("G1"))).isNull();
    }

    @Test
    void insertWithoutKeyClearsTheCachedLists() {
        goodsService.insert(goods("B1", "pear", 5));
        Goods byPrice = new Goods();
        byPrice.setPrice(5);
        assertThat(goodsService.getList(byPrice)).hasSize(1);
        // The first list is cached; this insert, whose record had no id, must clear it, or the
        // list would stay at one row.
        goodsService.insert(goods("B2", "plum", 5));
        assertThat(goodsService.getList(byPrice)).extracting(Goods::getCode).containsExactly("B1", "B2");
    }

    @Test
    void batchCallsReachTheDatabase() {
        assertThat(goodsService.batchInsert(List.of(goods("C1", "one", 1), goods("C2", "two", 2), goods("C3", "three", 3)))).isEqualTo(3);
        List<Goods> batch = goodsService.getList(new Goods());
        assertThat(batch).extracting(Goods::getCode).containsExactly("C1", "C2", "C3");
        // Reads the first row once so its cache entry exists before the batch update.
        goodsService.selectByPrimaryKey(batch.get(0).getId());

        batch.forEach(g -> g.setStock(9));
        goodsService.batchUpdate(batch);
        assertThat(goodsService.selectByPrimaryKey(batch.get(0).getId()).getStock()).isEqualTo(9);
        // Three rows at stock 9 sum to 27, showing the batch update wrote every row, not just the
        // cache.
        assertThat(jdbc.queryForObject("SELECT SUM(stock) FROM t_goods", Integer.class)).isEqualTo(27);

        assertThat(goodsService.batchDelete(new Long[]{batch.get(0).getId(), batch.get(1).getId()})).isEqualTo(2);
        assertThat(goodsService.selectByPrimaryKey(batch.get(0).getId())).isNull();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM t_goods", Integer.class)).isEqualTo(1);
    }

    @Test
    void validateRepeatNamesTheClash() {
        Goods apple = goods("V1", "apple", 1);
        goodsService.insert(apple);

        // Another record with apple's code clashes; the message joins the label with the duplicate
        // value.
        BaseJsonVo clash = goodsService.validateRepeat(goods("V1", "other", 1), "code", "编码");
        assertThat(clash.getErrcode()).isNotZero();
        assertThat(clash.getMessage()).isEqualTo("编码不允许重复：重复值：V1");
        // A record is not its own duplicate, and an unused code passes.
        assertThat(goodsService.validateRepeat(apple, "code", "编码").getErrcode()).isZero();
        assertThat(goodsService.validateRepeat(goods("V2", "apple2", 1), "code", "编码").getErrcode()).isZero();
        assertThat(goodsService.validateRepeat(apple, "", "编码").getMessage()).isEqualTo("fieldName不能为空");
        // An empty field name or an empty value gives its own message instead of a clash result.
        assertThat(goodsService.validateRepeat(goods("", "x", 1), "code", "编码").getMessage()).isEqualTo("编码不能为空");

        // validateRepeats treats the fields as one combination: code V1 with name apple clashes,
        // but V1 with name pear does not.
        assertThat(goodsService.validateRepeats(goods("V1", "apple", 7), "code", "name").getErrcode()).isNotZero();
        assertThat(goodsService.validateRepeats(apple, "code", "name").getErrcode()).isZero();
        assertThat(goodsService.validateRepeats(goods("V1", "pear", 7), "code", "name").getErrcode()).isZero();
    }

    @Test
    void pageListGivesTheAskedRows() {
        for (int i = 1; i <= 8; i++) {
            goodsService.insert(goods("P" + i, "page", i));
        }
        Goods filter = new Goods();
        filter.setName("page");
        // Pages count from 1: page 2 of size 3 holds the fourth to sixth rows, and 8 rows make 3
        // pages.
        PageInfo<Goods> page = goodsService.getPageList(2, 3, filter);
        assertThat(page.getList()).extracting(Goods::getCode).containsExactly("P4", "P5", "P6");
        assertThat(page.getTotal()).isEqualTo(8);
        assertThat(page.getPages()).isEqualTo(3);
        // With price desc, the first page starts at the highest price, P8.
        assertThat(goodsService.getPageList(1, 3, filter, "price desc").getList()).extracting(Goods::getCode).containsExactly("P8", "P7", "P6");
    }

    @Test
    void exampleQueriesCacheTheListOnly() {
        Goods cheap = goods("E1", "banana", 3);
        goodsService.insert(cheap);
        goodsService.insert(goods("E2", "bandana", 30));
        GoodsExample example = new GoodsExample();
        example.setNameLike("ban");
        example.setMinPrice(10);
        // Only E2 matches both ban and a minimum price of 10.
        assertThat(goodsService.selectByExample(example)).extracting(Goods::getCode).containsExactly("E2");
        assertThat(goodsService.countByExample(example)).isEqualTo(1);

        jdbc.update("UPDATE t_goods SET price = 50 WHERE id = ?", cheap.getId());
        // After E1's price is raised behind the service's back, selectByExample still returns the
        // cached single row while countByExample sees both, so only the list is cached.
        assertThat(goodsService.selectByExample(example)).extracting(Goods::getCode).containsExactly("E2");
        assertThat(goodsService.countByExample(example)).isEqualTo(2);

        // "Aa" and "BB" have the same hash code, so these two examples do too
        goodsService.insert(goods("E3", "xAa", 1));
        goodsService.insert(goods("E4", "xBB", 1));
        GoodsExample aa = new GoodsExample();
        aa.setNameLike("Aa");
        GoodsExample bb = new GoodsExample();
        bb.setNameLike("BB");
        // Equal hashes yet different results show the two examples get separate cache entries;
        // equals tells them apart.
        assertThat(aa.hashCode()).isEqualTo(bb.hashCode());
        assertThat(goodsService.selectByExample(aa)).extracting(Goods::getCode).containsExactly("E3");
        assertThat(goodsService.selectByExample(bb)).extracting(Goods::getCode).containsExactly("E4");
    }

    @Test
    void permissionMethodBlanksItsFields() {
        goodsService.insert(goods("S1", "secret", 99));
        Goods filter = filter("S1");
        // The public list keeps name but returns price and stock as 0, the default for the hidden
        // Integer fields.
        assertThat(goodsService.selectPublicList(filter)).singleElement()
                .satisfies(g -> assertThat(g.getPrice()).isZero())
                .satisfies(g -> assertThat(g.getStock()).isZero())
                .satisfies(g -> assertThat(g.getName()).isEqualTo("secret"));
        // The same filter through the ordinary list still shows the real price, so the public
        // list's blanking does not leak into it.
        assertThat(goodsService.getList(filter)).singleElement().satisfies(g -> assertThat(g.getPrice()).isEqualTo(99));
        for (Class<?> type : List.of(Long.class, long.class, Float.class, BigDecimal.class, int.class, boolean.class)) {
            // Each default must fit its type; for the primitives long, int and boolean, Spring's
            // isAssignableValue also rejects null, so a boxed value is required.
            assertThat(ClassUtils.isAssignableValue(type, ResultInterceptor.getDefaultValue(type))).as(type.getName()).isTrue();
        }
    }

    @Test
    void scheduledJobWritesItsLine(CapturedOutput output) throws Exception {
        goodsService.insert(goods("J1", "job", 1));
        JobKey job = JobKey.jobKey("goodsCountJob");
        // The trigger from GoodsJobConfig must be registered for this job.
        assertThat(scheduler.getTriggersOfJob(job)).isNotEmpty();
        // Runs the job at once rather than waiting for the minutely trigger.
        scheduler.triggerJob(job);
        String line = "\"job_name\":\"goodsCountJob\",\"message\":\"1\"";
        // Polls every 100 ms for up to about 10 seconds; the line's message is 1, the count after
        // one insert.
        for (int i = 0; i < 100 && !output.getOut().contains(line); i++) {
            Thread.sleep(100);
        }
        // The job's log line also carries the description set in GoodsJobConfig.
        assertThat(output.getOut()).contains("quartzJob").contains("\"description\":\"商品总数\",\"end_time\"").contains(line);
    }
}
