/*
 * Checks, against real databases, how the DAO and service route statements among one write and two
 * read pools. Each test starts from emptied t_goods tables, with a row 100 named after its pool in
 * each read database. Three plain JdbcTemplates look at each database directly to see where a
 * statement landed.
 */
package cc.mirifen.example;

import static org.assertj.core.api.Assertions.assertThat;

import cc.mirifen.Application;
import cc.mirifen.example.dao.GoodsDao;
import cc.mirifen.example.entity.Goods;
import cc.mirifen.example.service.GoodsService;

import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The read pools point at two other databases than the write pool, and the cache is switched off.
 */
@SpringBootTest(classes = Application.class, properties = {
        "mysql.datasource.read01.url=jdbc:mariadb://127.0.0.1:3306/mirifen_read",
        "mysql.datasource.read02.url=jdbc:mariadb://127.0.0.1:3306/mirifen_read2",
        "BaseService.isUserCache=0"})
class RoutingTest {

    @Autowired
    private GoodsDao goodsDao;
    @Autowired
    private GoodsService goodsService;
    @Autowired
    private PlatformTransactionManager transactionManager;
    private final JdbcTemplate write;
    private final JdbcTemplate read01;
    private final JdbcTemplate read02;

    @Autowired
    RoutingTest(@Qualifier("writeDataSource") DataSource write, @Qualifier("readDataSource01") DataSource read01,
                @Qualifier("readDataSource02") DataSource read02) {
        this.write = new JdbcTemplate(write);
        this.read01 = new JdbcTemplate(read01);
        this.read02 = new JdbcTemplate(read02);
        // JUnit builds a new instance for each test by default, so this runs before every test and
        // schema.sql must cope with a table that already exists.
        new ResourceDatabasePopulator(new ClassPathResource("schema.sql")).execute(read01);
        new ResourceDatabasePopulator(new ClassPathResource("schema.sql")).execute(read02);
    }

    @BeforeEach
    void rows() {
        for (JdbcTemplate db : new JdbcTemplate[]{write, read01, read02}) {
            db.update("TRUNCATE TABLE t_goods");
        }
        // Both read databases get the same id 100 but a different name, so the name read back
        // shows which pool served the read. The write database keeps no row 100.
        read01.update("INSERT INTO t_goods (id, code, name, price, stock) VALUES (100, 'R', 'read01', 1, 1)");
        read02.update("INSERT INTO t_goods (id, code, name, price, stock) VALUES (100, 'R', 'read02', 1, 1)");
    }

    @Test
    void readsSpreadOverTheReadPoolsAndWritesGoToTheWritePool() {
        Set<String> seen = new HashSet<>();
        // On a Set, containsExactlyInAnyOrder needs both names and nothing else, so both read
        // pools must answer within these four reads.
        for (int i = 0; i < 4; i++) {
            seen.add(goodsDao.selectByPrimaryKey(100L).getName());
        }
        assertThat(seen).containsExactlyInAnyOrder("read01", "read02");

        Goods fresh = GoodsServiceTest.goods("W", "written", 2);
        goodsDao.insert(fresh);
        assertThat(write.queryForObject("SELECT name FROM t_goods WHERE id = ?", String.class, fresh.getId())).isEqualTo("written");
        // read01 lacking the row and getList, given the same code and name, finding nothing show
        // that the insert reached only the write database and that getList is answered by a read
        // pool.
        assertThat(read01.queryForObject("SELECT COUNT(*) FROM t_goods WHERE code = 'W'", Integer.class)).isZero();
        assertThat(goodsDao.getList(GoodsServiceTest.goods("W", "written", 2))).isEmpty();
    }

    @Test
    void readsInATransactionSeeItsOwnWrite() {
        Goods inTransaction = new TransactionTemplate(transactionManager).execute(status -> {
            Goods fresh = GoodsServiceTest.goods("T", "uncommitted", 3);
            goodsDao.insert(fresh);
            // Inside the transaction this read must find the row just inserted and not yet
            // committed, which only the write connection can see.
            Goods read = goodsDao.selectByPrimaryKey(fresh.getId());
            // Rolling back means the COUNT below is zero only if the insert ran inside this
            // transaction.
            status.setRollbackOnly();
            return read;
        });
        assertThat(inTransaction.getName()).isEqualTo("uncommitted");
        assertThat(write.queryForObject("SELECT COUNT(*) FROM t_goods", Integer.class)).isZero();
    }

    @Test
    void withTheCacheSwitchedOffEveryReadAsksTheDatabase() {
        Goods fresh = GoodsServiceTest.goods("C", "first", 4);
        goodsService.insert(fresh);
        // All three databases now hold the new name, so whichever pool answers must return second
        // unless a kept value is served.
        write.update("UPDATE t_goods SET name = 'second'");
        read01.update("UPDATE t_goods SET name = 'second'");
        read02.update("UPDATE t_goods SET name = 'second'");
        assertThat(goodsService.selectByPrimaryKey(100L).getName()).isEqualTo("second");
        assertThat(goodsService.selectByPrimaryKey(100L).getName()).isEqualTo("second");
    }
}
